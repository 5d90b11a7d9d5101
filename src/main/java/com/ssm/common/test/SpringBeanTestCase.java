/*
 * Base for dbunit database tests that take their beans from the shared SpringContext instance. The
 * constructor registers the subclass's Spring config paths there, getConnection wraps the named
 * data-source bean in a dbunit connection, and getDataSet loads the seed data as an XmlDataSet
 * from a file.
 */
package com.ssm.common.test;

import com.ssm.common.util.SpringContext;

import java.io.FileInputStream;

import org.dbunit.DatabaseTestCase;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.XmlDataSet;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public abstract class SpringBeanTestCase extends DatabaseTestCase {
	
	private SpringContext springContext = null;
	
	public SpringBeanTestCase(){
		springContext = SpringContext.getInstance();
		// getSpringConfigPaths runs during superclass construction, before the subclass's own
		// field initializers, so its value must not depend on them.
		springContext.register(getSpringConfigPaths());
	}
	
	protected Object getBean(String beanName){
		return springContext.getBean(beanName);
	}
	
	protected abstract String getSpringConfigPaths();
	
	protected abstract String getDataSetPath();
	
	protected abstract String getDataSourceBeanName();
	
	protected IDatabaseConnection getConnection() throws Exception {
        // The named bean must be a DriverManagerDataSource, or this cast throws
        // ClassCastException.
        DriverManagerDataSource db = 
        	(DriverManagerDataSource)springContext.getBean(getDataSourceBeanName());
        DatabaseConnection conn = new DatabaseConnection(db.getConnection());
        DatabaseConfig config = conn.getConfig();
        config.setFeature("http://www.dbunit.org/features/qualifiedTableNames", true);
        return conn;
    }
    
	protected IDataSet getDataSet() throws Exception {
    	return new XmlDataSet(new FileInputStream(getDataSetPath()));
    }
}
