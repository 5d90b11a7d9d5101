/*
 * Parses a small XML document with digester rules loaded from the classpath resource
 * codes/date-rules.xml, and checks that the result list holds two dates and one amount in document
 * order.
 */
package com.ssm.common.digester;

import static org.junit.Assert.assertEquals;

import com.ssm.common.util.DateUtil;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.junit.Test;

public class DateRuleCreatorTest {

	/**
	 * Rules XML includes the creators under a pattern; an optional "format" attribute fills the
	 * date rule's slot 0.
	 */
	@Test
	public void parsesDatesWithAndWithoutFormatAndAmounts() throws Exception {
		Digester digester = DigesterLoader.createDigester(getClass().getResource("/codes/date-rules.xml"));
		List dates = (List) digester.parse(new StringReader(
				"<dates><date>25/12/2020</date><date format=\"yyyy-MM-dd\">2020-12-26</date><amount>1,234.50</amount></dates>"));
		// BigDecimal.equals also compares scale, so the text 1,234.50 must come back as 1234.5
		// with scale 1, not as 1234.50. The yyyy-MM-dd date must equal DateUtil.toDate of the same
		// day written the default way.
		assertEquals(Arrays.asList(new Object[] {DateUtil.toDate("25/12/2020"), DateUtil.toDate("26/12/2020"),
				new BigDecimal("1234.5")}), dates);
	}
}
