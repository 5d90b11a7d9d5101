/*
 * Manual entry point that reads a template file into memory, then bootstraps a TemplateResolver's
 * office connection.
 */
package com.ssm.common.openoffice;

import java.io.FileInputStream;

public class TestOODoc {		
	
	public static void main(String args[]) throws Exception {
		FileInputStream in = new FileInputStream("C:/template/reciept3.xml");
		byte[] byteData = new byte[in.available()];
		in.read(byteData);
		in.close();
		
		TemplateResolver tr = new TemplateResolver();
		tr.setup();	
		
	}	
}
