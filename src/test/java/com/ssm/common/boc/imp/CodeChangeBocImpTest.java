/*
 * Integration tests of the maker-checker flow of CodeChangeBocImp over the beans in
 * dao/dao-context.xml: one user inserts, updates or deletes a TestCode, and another approves or
 * confirms it. Each step first sets the acting user through UserEnvironmentHelper. Outcomes are
 * read back through the Dao as status letters (P pending, A approved, T deletion request, D
 * deleted) and as validity dates. Dates are offsets in days from today's midnight, so the
 * start-date rules give the same result on any day.
 */
package com.ssm.common.boc.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ssm.common.boc.CodeChangeBoc;
import com.ssm.common.dao.Dao;
import com.ssm.common.dao.imp.TestCode;
import com.ssm.common.db.SearchCriteria;
import com.ssm.common.exception.BocException;
import com.ssm.common.sec.SimpleUserEnviroment;
import com.ssm.common.sec.UserEnvironmentHelper;
import com.ssm.common.util.DateUtil;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CodeChangeBocImpTest {

  /** The per-table subclass an application writes. */
  public static class TestCodeBoc extends CodeChangeBocImp {
    public Class getDataObjClass() {
      return TestCode.class;
    }

    protected void refreshCache() {
    }
  }

  private ClassPathXmlApplicationContext ctx;
  private CodeChangeBoc boc;
  private Dao dao;

  @Before
  public void setUp() {
    ctx = new ClassPathXmlApplicationContext("dao/dao-context.xml");
    boc = (CodeChangeBoc) ctx.getBean("testCodeBoc");
    dao = (Dao) ctx.getBean("testCodeDao");
  }

  @After
  public void tearDown() {
    ctx.close();
    // Clears the thread's user so that a later test does not inherit it.
    UserEnvironmentHelper.setUserenvironment(null);
  }

  private static void as(String user) {
    UserEnvironmentHelper.setUserenvironment(new SimpleUserEnviroment(user, "127.0.0.1", "s1", "WEB"));
  }

  private static Date day(int offset) {
    // 86400000 ms is one day, so day(0) is today's midnight and day(1) is tomorrow's.
    return new Date(DateUtil.getCurrentDate().getTime() + offset * 86400000L);
  }

  private TestCode load(Long id) {
    return (TestCode) dao.findByPK(id);
  }

  private static void assertRefused(String errCode, BocException e) {
    assertEquals(errCode, e.getErrCode());
  }

  /** The maker inserts a pending code; the checker approves it and returns its id. */
  private Long insertApproved(String code, Date start) throws BocException {
    as("maker");
    TestCode c = new TestCode(code, "v1", null, start, day(365));
    c.setCreateBy("maker");
    boc.insert(c);
    as("checker");
    // The checker, not the creator, approves, and the id of the row that was pending is returned
    // as the approved code.
    boc.approve(c.getId());
    return c.getId();
  }

  @Test
  public void insertApproveUpdateApproveDeleteConfirm() throws Exception {
    as("maker");
    TestCode c = new TestCode("C1", "v1", null, day(0), day(365));
    c.setCreateBy("maker");
    boc.insert(c);
    Long oldId = c.getId();
    assertEquals("P", load(oldId).getStatus());
    try {
      // By default the creator may not approve their own code.
      boc.approve(oldId);
      fail("maker approved own code");
    } catch (BocException e) {
      assertRefused("err.user.not.authorized.to.approve", e);
    }
    as("checker");
    boc.approve(oldId);
    assertEquals("A", load(oldId).getStatus());
    assertEquals("checker", load(oldId).getApprBy());

    as("maker");
    TestCode edit = load(oldId);
    edit.setDescr("v2");
    edit.setStartDt(day(0));
    edit.setUpdateBy("maker");
    boc.update(edit);
    Long newId = edit.getId();
    // Updating the approved C1 yields a new pending row with its own id.
    assertFalse(oldId.equals(newId));
    assertEquals("P", load(newId).getStatus());
    as("checker");
    boc.approve(newId);
    TestCode old = load(oldId), current = load(newId);
    assertEquals("A", current.getStatus());
    assertEquals("v2", current.getDescr());
    // The approved edit links back to the version it replaces, and that version expires when the
    // edit starts.
    assertEquals(oldId, current.getPrevId());
    assertEquals(current.getStartDt().getTime(), old.getExpiredDt().getTime());

    as("maker");
    boc.delete(newId);
    // The deletion request is a separate row with status T, found by criteria.
    TestCode request = (TestCode) dao.findByCriteria(new SearchCriteria("status", SearchCriteria.EQUAL, "T")).getList().get(0);
    as("checker");
    boc.confirmDeletion(request.getId());
    // Confirming marks the request D; the current version stays A but now expires at its own start
    // date.
    assertEquals("D", load(request.getId()).getStatus());
    current = load(newId);
    assertEquals("A", current.getStatus());
    assertEquals(current.getStartDt().getTime(), current.getExpiredDt().getTime());
  }

  @Test
  public void updateOfApprovedFutureCodeRestoresPreviousAndKeepsEditPending() throws Exception {
    Long v1 = insertApproved("C2", day(0));
    as("maker");
    TestCode v2 = new TestCode("C2", "v2", null, day(1), day(365));
    v2.setCreateBy("maker");
    boc.insert(v2);
    as("checker");
    boc.approve(v2.getId());
    // Approving a version that starts tomorrow cuts the earlier version's expiry to tomorrow.
    assertEquals(day(1).getTime(), load(v1).getExpiredDt().getTime());

    as("maker");
    TestCode edit = load(v2.getId());
    edit.setDescr("v2b");
    edit.setUpdateBy("maker");
    boc.update(edit);
    // Editing that approved future version gives the earlier version back its own expiry of
    // day(365).
    assertEquals(day(365).getTime(), load(v1).getExpiredDt().getTime());
    // Here the edit keeps the id of the version it changes, and that version is pending again.
    assertEquals("P", load(v2.getId()).getStatus());
    assertEquals("v2b", load(v2.getId()).getDescr());
  }

  @Test
  public void updateOfPendingCodeWithoutExpiry() throws Exception {
    as("maker");
    // A pending code is edited with no expiry date and no creator set.
    TestCode c = new TestCode("C6", "v1", null, day(1), null);
    boc.insert(c);
    TestCode edit = load(c.getId());
    edit.setDescr("v2");
    boc.update(edit);
    assertEquals("v2", load(c.getId()).getDescr());
  }

  @Test
  public void refusals() throws Exception {
    Long id = insertApproved("C3", day(1));
    as("maker");
    // Each row holds a code, a start offset in days and the expected error code: a duplicate of
    // the approved C3, and a start date of yesterday.
    String[][] cases = {{"C3", "1", "err.same.code.pending.for.approve.or.active"},
        {"C4", "-1", "err.start.dt.earlier.than.today.dt"}};
    for (int i = 0; i < cases.length; i++) {
      try {
        boc.insert(new TestCode(cases[i][0], "x", null, day(Integer.parseInt(cases[i][1])), day(365)));
        fail(cases[i][2]);
      } catch (BocException e) {
        assertRefused(cases[i][2], e);
      }
    }
    try {
      // An already approved code cannot be approved again.
      boc.approve(id);
      fail("approved twice");
    } catch (BocException e) {
      assertRefused("err.invalid.status.for.approve", e);
    }
    try {
      // A code without a deletion request cannot have a deletion confirmed.
      boc.confirmDeletion(id);
      fail("confirmed deletion without request");
    } catch (BocException e) {
      assertRefused("err.invalid.status.for.confirm.delete", e);
    }

    ((CodeChangeBocImp) ctx.getBean("testCodeBocTarget")).setAllowSameUserApprove(true);
    // With same-user approval switched on, the maker approves the code they just inserted.
    TestCode own = new TestCode("C5", "x", null, day(1), day(365));
    own.setCreateBy("maker");
    boc.insert(own);
    boc.approve(own.getId());
    assertEquals("A", load(own.getId()).getStatus());
  }
}
