/*
 * Tests RolePermissionFactory loading the CRM module's roles from XML. An extending role answers
 * methods and form field access, and a role can be matched by class-qualified methods. A level 2
 * file merges into the level 1 roles, adding and removing operations. Adding the same file twice,
 * or reloading, leaves the same roles and counts.
 */
package com.ssm.common.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RolePermissionFactoryTest {

    /**
     * The tests expect three roles from this file: manager, clerk and auditor.
     */
    private static final String ROLES = "rolesform/roles.xml";

    @Test
    public void extendedRoleAnswersMethodsAndForms() {
        RolePermissionFactory factory = new RolePermissionFactory();
        factory.addRole("CRM", ROLES);
        Role manager = factory.getRolePermission("manager");
        assertTrue(manager.hasMethod("list"));
        assertTrue(manager.hasMethod("find"));
        assertTrue(manager.hasMethod("approve"));
        assertFalse(manager.hasMethod("delete"));
        // getOperationByMethod returns the operation for the method under any class name given
        // here, and null for a method the role lacks.
        assertEquals("edit", manager.getOperationByMethod("AnyBoc", "update"));
        assertNull(manager.getOperationByMethod("AnyBoc", "delete"));
        // The manager has access to two fields of customerForm, the clerk to one.
        assertEquals(2, manager.getForm("customerForm").getSetFieldAccess().size());
        Role clerk = factory.getRolePermission("clerk");
        assertFalse(clerk.hasMethod("approve"));
        assertEquals(1, clerk.getForm("customerForm").getSetFieldAccess().size());
        assertEquals(3, factory.getRolePermissionMap().size());
    }

    @Test
    public void useClassMatchesClassQualifiedMethods() {
        RolePermissionFactory factory = new RolePermissionFactory();
        factory.addRole("CRM", ROLES);
        Role auditor = factory.getRolePermission("auditor");
        // The auditor's methods are matched together with the class: audit is allowed on AuditBoc
        // and find on CustomerBoc, but find is not allowed on AuditBoc.
        assertTrue(auditor.hasMethod("AuditBoc", "audit"));
        assertTrue(auditor.hasMethod("CustomerBoc", "find"));
        assertFalse(auditor.hasMethod("AuditBoc", "find"));
        assertEquals("view", auditor.getOperationByMethod("CustomerBoc", "find"));
    }

    @Test
    public void higherLevelMergesIntoBaseAndRemovesOperations() {
        RolePermissionFactory factory = new RolePermissionFactory();
        factory.addRole("CRM", ROLES);
        // Level 2 gives clerk a new label, the export method and the BRANCH code type, keeps list,
        // and removes update from both clerk and manager.
        factory.addRole("CRM", "rolesform/roles-level2.xml", 2);
        Role clerk = factory.getRolePermission("clerk");
        assertEquals("Senior clerk", clerk.getLabel());
        assertTrue(clerk.hasMethod("export"));
        assertTrue(clerk.hasMethod("list"));
        assertFalse(clerk.hasMethod("update"));
        assertTrue(clerk.getCodeTypes().contains("BRANCH"));
        assertTrue(factory.getRolePermission("manager").hasMethod("export"));
        assertFalse(factory.getRolePermission("manager").hasMethod("update"));
    }

    @Test
    public void addRoleTwiceAndReloadLoadTheFilesOnce() {
        RolePermissionFactory factory = new RolePermissionFactory();
        factory.addRole("CRM", ROLES);
        // The second call with the same file must not add the field access again, so the size
        // stays 1.
        factory.addRole("CRM", ROLES);
        assertEquals(1, factory.getRolePermission("clerk").getForm("customerForm").getSetFieldAccess().size());
        // After reload the same three roles and counts are expected, including manager's approve.
        factory.reload();
        assertEquals(3, factory.getRolePermissionMap().size());
        assertEquals(1, factory.getRolePermission("clerk").getForm("customerForm").getSetFieldAccess().size());
        assertTrue(factory.getRolePermission("manager").hasMethod("approve"));
    }
}
