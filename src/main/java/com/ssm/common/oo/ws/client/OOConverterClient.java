/*
 * Calls the conversion web service through Axis. callOOServiceEcho checks the endpoint with a
 * fixed text, and callOOReportService sends a parameter stream and unpacks the reply. Both read
 * the static END_POINT, which main assigns directly. SOAP faults are printed and give null.
 */
package com.ssm.common.oo.ws.client;

import com.ssm.common.io.util.ZipUtil;
import com.ssm.common.oo.OOConvUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

public class OOConverterClient {

	
	public static String END_POINT;

	static {
		// fills END_POINT from the shipped OOConfig.properties
		OOConvUtils.initPropertiesFile();
	}
	 
	/**
	 * Sends a local document with an empty map and the format "pdf", then writes each returned PDF
	 * to a numbered file; the loop runs once.
	 */
	public static void main(String[] args) throws Exception {
	
		END_POINT = "http://10.10.16.157:9080/SSMWebOOConv/services/OOService";
		String echoResult = callOOServiceEcho();
		System.out.println(echoResult);
		
		String fileName = "C:/template/test.odt";
		
		//Local
		FileInputStream in = new FileInputStream(fileName);
		byte[] byteData = new byte[in.available()];
		in.read(byteData);
		in.close();
						
		Map mapData = new HashMap();
		OOConvUtils convUtils = new OOConvUtils();		
				
		ByteArrayOutputStream baosParameter = new ByteArrayOutputStream();

		ObjectOutputStream oos = new ObjectOutputStream(baosParameter);		
		oos.writeObject(byteData);
		oos.writeObject(mapData);		
		
		oos.writeObject("pdf");	
		oos.close();
		
		for(int i=0; i< 1; i++){
			long start = System.currentTimeMillis();		
			byte[] byteOutput = callOOReportService(baosParameter.toByteArray());
			System.out.println(new StringBuffer("Finish in:").append((System.currentTimeMillis()-start)).toString());
			FileOutputStream out = new FileOutputStream(new StringBuffer("C:/template/outBatch/Doc1Out").append(i).append(".pdf").toString());  
			out.write(byteOutput);  
			out.close();
		}
				
		
	}
	
	
	public static String callOOServiceEcho() throws Exception{
		
			String result=null;
			Service service = new Service();
			Call call = (Call) service.createCall();
			try {            
				call.setTargetEndpointAddress( new URL(END_POINT) );
				call.setOperationName( new QName("OOService", "echo") );
				
				call.addParameter("arg0", XMLType.SOAP_STRING, ParameterMode.IN );								
				call.setReturnType(XMLType.SOAP_STRING);
				// The service answers with the caller's address, a colon and this text.
				result = (String) call.invoke( new Object[] { "Test 1 2 3" } );
				
			} catch (AxisFault fault) {
				System.out.println(fault.toString());
			}
			
		return result;
	}
	
	/**
	 * byteDataParameter must be an unzipped object stream of the document, then the map or null,
	 * then the format, in the order convert2Format reads them; it is zipped here. A "Y" flag means
	 * the next object is the service's exception, which is rethrown wrapped; otherwise the next
	 * object is the converted bytes.
	 */
	public static byte[] callOOReportService(byte[] byteDataParameter ) throws Exception{
	
		byte[] byteDataAfterZip = ZipUtil.makeZipByteData( byteDataParameter );
		
		byte[] byteFiles=null;
		Service service = new Service();
		Call call = (Call) service.createCall();
		try {            
			call.setTargetEndpointAddress( new URL(END_POINT) );
			call.setOperationName( new QName("OOService", "convert2Format") );
			
			call.addParameter("arg0", XMLType.SOAP_BASE64BINARY, ParameterMode.IN );								
			call.setReturnType(XMLType.SOAP_BASE64BINARY);
			byte[] byteOutput = (byte[]) call.invoke( new Object[] { byteDataAfterZip } );
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(byteOutput));
			String hasError =(String) ois.readObject();
			if("Y".equals(hasError)){
				Exception ex = (Exception) ois.readObject();
				throw new Exception(ex);
			}else{
				return (byte[]) ois.readObject();
			}
		} catch (AxisFault fault) {
			// Only AxisFault is caught, so a remote error reply still propagates as an exception,
			// while a SOAP fault yields null.
			System.out.println(fault.toString());
		}
		
		return null;
	}	
	
}
