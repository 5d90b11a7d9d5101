/*
 * Registers a DateCreationRule with the given Digester under the empty pattern, so matched
 * elements yield Date objects.
 */
package com.ssm.common.digester;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterRulesSource;

public class DateRuleCreator implements DigesterRulesSource {

	public void getRules(Digester pDigester) {
		// construct rule for Date
		pDigester.addRule("", new DateCreationRule());
		
	}

}
