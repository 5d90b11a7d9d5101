/*
 * Registers a BigDecimalCreationRule with the given Digester under the empty pattern, so parsed
 * elements can yield BigDecimal values.
 */
package com.ssm.common.digester;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterRulesSource;

public class BigDecimalRuleCreator implements DigesterRulesSource {

	public void getRules(Digester pDigester) {
		// construct rule for BigDecimal
		pDigester.addRule("", new BigDecimalCreationRule());
		
	}

}
