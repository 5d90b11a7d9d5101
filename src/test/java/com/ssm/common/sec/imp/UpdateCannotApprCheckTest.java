/*
 * Tests the approval rule of UpdateCannotApprCheck. The last updater may not approve, and the
 * creator is refused only when no updater is recorded. A bean without createBy and updateBy
 * getters causes BocException.
 */
package com.ssm.common.sec.imp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ssm.common.exception.BocException;

import org.junit.Test;

public class UpdateCannotApprCheckTest {

    /**
     * A minimal bean with the createBy and updateBy getters the check reads.
     */
    public static class Record {
        private String createBy;
        private String updateBy;
        public Record(String createBy, String updateBy) { this.createBy = createBy; this.updateBy = updateBy; }
        public String getCreateBy() { return createBy; }
        public String getUpdateBy() { return updateBy; }
    }

    private final UpdateCannotApprCheck check = new UpdateCannotApprCheck();

    @Test
    public void lastUpdaterOrElseCreatorCannotApprove() throws Exception {
        // The cases are: the user is the updater, refused; the user is the creator but someone
        // else updated, allowed; the user is the creator with no updater, refused; neither is set,
        // allowed.
        assertFalse(check.canApprove(new Record("ann", "bob"), "bob"));
        assertTrue(check.canApprove(new Record("bob", "ann"), "bob"));
        assertFalse(check.canApprove(new Record("bob", null), "bob"));
        assertTrue(check.canApprove(new Record(null, null), "bob"));
    }

    @Test(expected = BocException.class)
    public void beanWithoutTheAuditPropertiesIsRefused() throws Exception {
        // A String has neither audit getter.
        check.canApprove("not a record", "bob");
    }
}
