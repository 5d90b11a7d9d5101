/*
 * Digester rule that turns an element's body text into a BigDecimal, keeping it on the object
 * stack while the element is open and popping it when the element ends.
 */
package com.ssm.common.digester;

import com.ssm.common.util.NumberUtil;

import java.math.BigDecimal;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

public class BigDecimalCreationRule extends Rule {

	public BigDecimalCreationRule() {
	}

	public void begin(Attributes attrs) throws Exception {
		Object[] parameters = new Object[1];
		for (int i = 0; i < parameters.length; i++)
			parameters[i] = null;
		
		// The placeholder array keeps the parameter stack balanced, because body pops one entry
		// for each begin.
		digester.pushParams(parameters);
	}

	public void body(String body) throws Exception {
		Object[] parameters = (Object[]) digester.popParams();
		BigDecimal res = null;
		
		// The null second argument is handed to NumberUtil as is.
		res = NumberUtil.parseBigDecimal(body, null);
		digester.push(res);
	}

	public void end() throws Exception {
        digester.pop();
    }

}
