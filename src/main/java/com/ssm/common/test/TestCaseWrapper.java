/*
 * Base for dbunit database tests where each instance builds its own classpath Spring context from
 * getContextLocation. getConnection takes the bean named "dataSource", which must be a
 * DriverManagerDataSource, and wraps it in a dbunit connection with qualified table names on;
 * getDataSet reads a flat XML data set from a file-system path.
 */
package com.ssm.common.test;

import java.io.FileInputStream;

import org.dbunit.DatabaseTestCase;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public abstract class TestCaseWrapper extends DatabaseTestCase {

	private ClassPathXmlApplicationContext ctx;
	
	public TestCaseWrapper() {
		super();
		// getContextLocation is called while this constructor runs, before subclass field
		// initializers, so it must not rely on them.
		ctx = new ClassPathXmlApplicationContext(getContextLocation());
	}

	public TestCaseWrapper(String name) {
		super(name);
		ctx = new ClassPathXmlApplicationContext(getContextLocation());
	}

	protected IDataSet getDataSet() throws Exception {
    	return new FlatXmlDataSet(new FileInputStream(getDataSetFileName()));
    }
	
	/**
	 * Returns the file path of the flat XML dbunit data set.
	 */
	protected abstract String getDataSetFileName();
    
    protected abstract String[] getContextLocation();

    protected IDatabaseConnection getConnection() throws Exception {
        DriverManagerDataSource db = (DriverManagerDataSource)ctx.getBean("dataSource");
        DatabaseConnection conn = new DatabaseConnection(db.getConnection());
        DatabaseConfig config = conn.getConfig();
        config.setFeature("http://www.dbunit.org/features/qualifiedTableNames", true);
        return conn;
    }

    /**
     * Exposes the same context getConnection reads, so tests can fetch other beans from it.
     */
    protected ApplicationContext getApplicationContext() {
    	return ctx;
    }
}
