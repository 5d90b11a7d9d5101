/*
 * Checks GeneralConstantDao, which stores Properties grouped by a constant type, against the
 * Spring context in dao/dao-context.xml. The context is built before each test and closed after
 * it. The tests cover merging updates into an existing type, and an update run inside a Spring
 * transaction.
 */
package com.ssm.common.code.dao.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ssm.common.code.dao.GeneralConstantDao;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class GeneralConstantDaoImpTest {
  private ClassPathXmlApplicationContext ctx;
  private GeneralConstantDao dao;

  @Before
  public void setUp() {
    ctx = new ClassPathXmlApplicationContext("dao/dao-context.xml");
    dao = (GeneralConstantDao) ctx.getBean("generalConstantDao");
  }

  @After
  public void tearDown() {
    ctx.close();
  }

  /**
   * Pairs alternate key and value, so the array must have an even length.
   */
  private static Properties props(String[] pairs) {
    Properties p = new Properties();
    for (int i = 0; i < pairs.length; i += 2)
      p.setProperty(pairs[i], pairs[i + 1]);
    return p;
  }

  @Test
  public void updateInsertsNewAndUpdatesExistingConstantsOfOneType() {
    assertTrue(dao.updateGeneralConst("MAIL", props(new String[] {"host", "127.0.0.1", "port", "25"})));
    assertTrue(dao.updateGeneralConst("OTHER", props(new String[] {"host", "other"})));
    // The second MAIL update changes port, adds from with an empty value and leaves host alone;
    // the merged result is checked below.
    assertTrue(dao.updateGeneralConst("MAIL", props(new String[] {"port", "2525", "from", ""})));
    // A null Properties argument is expected to return false.
    assertFalse(dao.updateGeneralConst("MAIL", null));

    assertEquals(props(new String[] {"host", "127.0.0.1", "port", "2525", "from", ""}), dao.getGeneralConst("MAIL"));
    assertEquals(props(new String[] {"host", "other"}), dao.getGeneralConst("OTHER"));
    // An unknown type gives an empty Properties object, not null.
    assertEquals(new Properties(), dao.getGeneralConst("NONE"));
  }

  @Test
  public void updateChangesAnExistingConstantInsideATransaction() {
    dao.updateGeneralConst("MAIL", props(new String[] {"port", "25"}));
    // The update runs through TransactionTemplate, and its change must be visible once the
    // template has committed.
    new TransactionTemplate((PlatformTransactionManager) ctx.getBean("transactionManager")).execute(
        status -> Boolean.valueOf(dao.updateGeneralConst("MAIL", props(new String[] {"port", "2525"}))));
    assertEquals(props(new String[] {"port", "2525"}), dao.getGeneralConst("MAIL"));
  }
}
