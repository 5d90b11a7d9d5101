package com.ssm.common.test;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A DBUnit test as an application writes one: beans of the shared SpringContext, data set loaded
 * into in-memory H2 before each test.
 */
public class SpringBeanTestCaseTest extends SpringBeanTestCase {

	protected String getSpringConfigPaths() {
		// A classpath location, resolved through the class loader.
		return "valid/h2-context.xml";
	}

	protected String getDataSetPath() {
		// A file path from the project directory, unlike the classpath config, so the test must
		// run from there.
		return "src/test/resources/valid/person-dataset.xml";
	}

	protected String getDataSourceBeanName() {
		return "dataSource";
	}

	public void testDataSetIsInTheSpringDataSource() {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) getBean("dataSource"));
		// Expects the data set to hold exactly two PERSON rows after loading.
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM PERSON"));
		assertEquals("Bob", jdbc.queryForObject("SELECT NAME FROM PERSON WHERE ID = ?", new Object[] {new Integer(2)},
				String.class));
	}
}
