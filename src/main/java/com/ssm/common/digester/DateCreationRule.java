/*
 * Digester rule that converts an element's body text into a Date, keeping it on the object stack
 * while the element is open and popping it at end.
 */
package com.ssm.common.digester;

import com.ssm.common.util.DateUtil;

import java.util.Date;

import org.apache.commons.digester.Rule;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;

public class DateCreationRule extends Rule {

	public DateCreationRule() {
	}

	public void begin(Attributes attrs) throws Exception {
		// Slot 0 is read by body as a date pattern. It starts out null, so the default conversion
		// applies unless that slot is filled before body runs.
		Object[] parameters = new Object[2];
		for (int i = 0; i < parameters.length; i++)
			parameters[i] = null;
		
		digester.pushParams(parameters);
	}

	public void body(String body) throws Exception {
		Object[] parameters = (Object[]) digester.popParams();
		Date res = null;
		
		// A null array or a blank pattern falls back to DateUtil.toDate(body); otherwise the
		// pattern in slot 0 is passed along.
		if (parameters==null || StringUtils.isBlank((String)parameters[0]))
			res = DateUtil.toDate(body);
		else
			res = DateUtil.toDate(body, (String)parameters[0]);

		digester.push(res);
	}

	public void end() throws Exception {
        digester.pop();
    }

}
