/*
 * Tests the generic Dao bean "testCodeDao" with TestCode entities against dao/dao-context.xml,
 * which is rebuilt before each test and closed after it. The tests cover insert, find, update and
 * delete, archived inserts and deletes, and findByCriteria with paging, ordering, operators and
 * nested criteria.
 */
package com.ssm.common.dao.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ssm.common.dao.Dao;
import com.ssm.common.db.SearchCriteria;
import com.ssm.common.db.SearchResult;
import com.ssm.common.exception.BocException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DaoImpTest {
  private ClassPathXmlApplicationContext ctx;
  private Dao dao;

  @Before
  public void setUp() {
    ctx = new ClassPathXmlApplicationContext("dao/dao-context.xml");
    dao = (Dao) ctx.getBean("testCodeDao");
  }

  @After
  public void tearDown() {
    ctx.close();
  }

  /**
   * Every row gets start date epoch 0 and no expiry; the test reads the id from the returned
   * object after insert, expecting insert to have set it.
   */
  private TestCode insert(String code, String descr, String status) throws BocException {
    TestCode c = new TestCode(code, descr, status, new Date(0), null);
    dao.insert(c);
    return c;
  }

  /**
   * Joins codes in list order, e.g. "C3,C2", so ordering is part of each check.
   */
  private static String codes(List list) {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = list.iterator(); i.hasNext();)
      sb.append(((TestCode) i.next()).getCode()).append(i.hasNext() ? "," : "");
    return sb.toString();
  }

  @Test
  public void insertFindUpdateDeleteFindAll() throws Exception {
    TestCode a = insert("A", "first", "P");
    insert("B", "second", "P");
    assertEquals("first", ((TestCode) dao.findByPK(a.getId())).getDescr());

    // A new object carrying an existing id is expected to update that row.
    TestCode edited = new TestCode("A", "changed", "A", new Date(0), null);
    edited.setId(a.getId());
    dao.update(edited);
    assertEquals("changed", ((TestCode) dao.findByPK(a.getId(), TestCode.class)).getDescr());
    assertEquals(2, dao.findAll().size());

    dao.delete(a);
    assertNull(dao.findByPK(a.getId()));
    dao.deleteAll(dao.findAll());
    assertEquals(0, dao.findAll().size());

    // insertArchivedObj is expected to set the archive flag that getIsArchive reads.
    TestCode archived = new TestCode("Z", "old", "A", null, null);
    dao.insertArchivedObj(archived);
    assertTrue(((TestCode) dao.findByPK(archived.getId())).getIsArchive());
    dao.deleteAllArchivedObj(dao.findAll());
    assertEquals(0, dao.findAll().size());
    try {
      // A null code is expected to be rejected with BocException.
      dao.insert(new TestCode(null, "no code", "P", null, null));
      fail("not-null code accepted");
    } catch (BocException expected) {
    }
  }

  @Test
  public void findByCriteriaPagesOrderedMatchesWithTotal() throws Exception {
    // C1 to C5 get status A, while X1 and C6 get P.
    String[] names = {"C3", "C1", "C5", "X1", "C2", "C4"};
    for (int i = 0; i < names.length; i++)
      insert(names[i], "d" + i, "X1".equals(names[i]) ? "P" : "A");
    insert("C6", "pending", "P");

    // Status A and code like "c" match C1 to C5. In descending order they are C5, C4, C3, C2, C1,
    // so indexes 2 to 4 give "C3,C2": the start is inclusive and 0-based, and the end is
    // exclusive. The total of 5 counts every match, not just the page.
    SearchCriteria sc = new SearchCriteria().andIfNotNull("status", SearchCriteria.EQUAL, "A");
    sc = sc.andLikeIfNotNull("code", "c", false);
    sc.addOrderBy("code", SearchCriteria.DESC);
    sc.setStartAtIndex(2);
    sc.setEndAtIndex(4);
    SearchResult result = dao.findByCriteria(sc);
    assertEquals("C3,C2", codes(result.getList()));
    assertEquals(5, result.getTotalRecordCount());
  }

  @Test
  public void findByCriteriaOperatorsAndNesting() throws Exception {
    insert("A", "x", "A");
    insert("B", null, "P");
    insert("C", "z", "T");
    insert("D", "w", "D");

    SearchCriteria in = new SearchCriteria("code", SearchCriteria.IN, new Object[] {"A", "B", "C"}, false);
    // Only B has a null description, and B and C have status other than A. ANDed with the IN list,
    // the result is B and C; A fails both branches.
    SearchCriteria orNull = new SearchCriteria(new SearchCriteria("descr", SearchCriteria.IS_NULL),
        SearchCriteria.OR, new SearchCriteria("status", SearchCriteria.NOT_EQUAL, "A"));
    SearchCriteria sc = new SearchCriteria(in, SearchCriteria.AND, orNull);
    sc.addOrderBy("code", SearchCriteria.ASC);
    SearchResult result = dao.findByCriteria(sc, TestCode.class.getName());
    assertEquals("B,C", codes(result.getList()));
    assertEquals(2, result.getTotalRecordCount());

    // Code not A leaves B, C and D. UPPER(descr) >= "X" drops B (null) and D ("W"), and keeps C
    // ("Z"). Every start date is 0, which lies between -1 and 1 ms, so only C remains.
    sc = SearchCriteria.andIfNotInNotNull(null, "code", new Object[] {"A"}, false);
    sc = sc.andIfNotNull(SearchCriteria.FUNCTION_UPPER, "descr", SearchCriteria.GREATER_EQUAL, "X");
    sc = sc.andIfBetweenNotNull("startDt", new Date(-1), new Date(1));
    sc.addOrderBy("descr", null);
    assertEquals("C", codes(dao.findByCriteria(sc).getList()));
    // Empty criteria match all 4 rows.
    assertEquals(4, dao.findByCriteria(new SearchCriteria()).getTotalRecordCount());
  }

  @Test
  public void andCheckEmptyOrNullChecksTheGivenField() throws Exception {
    insert("A", "", "A");
    insert("B", null, "A");
    insert("C", "c", "A");
    insert("D", null, "P");
    SearchCriteria sc = new SearchCriteria("status", SearchCriteria.EQUAL, "A");
    // Only the named field is checked: A has an empty description and B a null one, both with
    // status A. D is null but has status P, so the result is A,B.
    sc = SearchCriteria.andCheckEmptyOrNull(sc, "descr");
    sc.addOrderBy("code", SearchCriteria.ASC);
    assertEquals("A,B", codes(dao.findByCriteria(sc).getList()));
  }
}
