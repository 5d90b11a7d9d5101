/*
 * Runs a TestCaseWrapper against the H2 Spring context with a flat XML data set and reads the
 * PERSON table back.
 */
package com.ssm.common.test;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class TestCaseWrapperTest extends TestCaseWrapper {

	protected String getDataSetFileName() {
		return "src/test/resources/valid/person-flat.xml";
	}

	protected String[] getContextLocation() {
		return new String[] {"valid/h2-context.xml"};
	}

	public void testFlatDataSetReplacesTheTableRows() {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) getApplicationContext().getBean("dataSource"));
		// queryForObject fails unless exactly one row comes back, so the data set must have
		// replaced the table's rows.
		assertEquals("Cy", jdbc.queryForObject("SELECT NAME FROM PERSON", String.class));
	}
}
