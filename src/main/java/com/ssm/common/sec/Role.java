/*
 * Represents a security role that grants a set of named operations and form field access. A role
 * can extend other roles named in a comma-separated string. initialize must be called with a map
 * of every role keyed by name before lookups, so that each parent's operations, forms, code types
 * and useClass setting are merged in first. Once merged, hasMethod and getOperationByMethod scan
 * the operations in map order. They compare either plain method names or "Class.method" names,
 * depending on useClass.
 */
package com.ssm.common.sec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;

public class Role implements Comparable {
    /**
     * LinkedMap keeps insertion order, which decides which operation getOperationByMethod reports
     * first.
     */
    protected Map     operation = new LinkedMap();
    protected String  role;
    protected int     level     = 1;
    protected String  label;                                                                            // Label used to display in screen
    protected String  moduleCode;							// module code
    protected String  useClass;							// whether this role uses fully qualified class name or not
    protected String  parentRole;						// comma separated parent roles this role extends from
    protected Map     formNames = new LinkedMap();
    protected Set     codeTypes;						// set of distinct operation code types (category)
    protected boolean isInitialized;					// true if the parentRole has been initialized and merged

    /**
     * Runs once per role: later calls return at once, and a role already merged into a child is
     * not merged again.
     */
    public void initialize(Map roles) {
        if (isInitialized) {
            return;
        }
        if ((parentRole != null) && !parentRole.equals("")) {
            String[] pRoleNameArray = StringUtils.split(parentRole, ",");

            for (int i = 0; i < pRoleNameArray.length; i++) {
                // Names are trimmed, so "admin, clerk" finds both roles; a name missing from the
                // map gives null, which loadParentRole skips.
                Role pRole = (Role) roles.get(pRoleNameArray[i].trim());
                loadParentRole(pRole, roles);
            }
        }
        isInitialized = true;
    }

    private void loadParentRole(Role pRole, Map roles) {
        if (pRole == null) {
            return;
        }
        // The parent is resolved before its operations are copied, so a grandparent's operations
        // reach this role as well.
        if (!pRole.isInitialized) {
            pRole.initialize(roles);
        }
        // merge operation to current role
        if ((useClass == null) || useClass.equals("")) {
            useClass = pRole.useClass;
        }
        if (this.codeTypes == null) {
            this.codeTypes = new HashSet();
        }
        if (pRole.getCodeTypes() != null) {
            this.codeTypes.addAll(pRole.getCodeTypes());
        }
        List ops = pRole.getOperation();
        Iterator iter = ops.iterator();

        while (iter.hasNext()) {
            Operation op = (Operation) iter.next();
            // An operation with the same name is extended rather than replaced, so the child keeps
            // its own methods and also gains the parent's.
            Operation oldOp = (Operation) operation.get(op.getName());

            if (oldOp == null) {
                // A fresh copy is used instead of the parent's object, so the appends below never
                // change the parent's operation; copying getLabel stores the derived "lbl.op." key
                // explicitly.
                oldOp = new Operation();
                oldOp.setName(op.getName());
                oldOp.setLabel(op.getLabel());
            }
            oldOp.appendClazzMethod(op.getClazzMethod());
            oldOp.appendMethod(op.getMethod());
            if (op.getCodeTypes() != null) {
                oldOp.addCodeTypes(op.getCodeTypes());
            }
            this.operation.put(oldOp.getName(), oldOp);
        }
        // getFieldNames returns null when the parent has no forms, so the method ends here with no
        // forms merged.
        List form = pRole.getFieldNames();
        if (form == null) {
            return;
        }
        Iterator iter1 = form.iterator();

        while (iter1.hasNext()) {
            FormAccess formAccess = (FormAccess) iter1.next();
            FormAccess oldFormAccess = (FormAccess) formNames.get(formAccess.getName());

            if (oldFormAccess == null) {
                oldFormAccess = new FormAccess();
                oldFormAccess.setName(formAccess.getName());
                oldFormAccess.setLabel(formAccess.getLabel());
            }
            // Field entries are merged into a same-named form in the same way, by appending to the
            // existing set.
            oldFormAccess.appendFieldAccess(formAccess.getSetFieldAccess());
            this.formNames.put(oldFormAccess.getName(), oldFormAccess);
        }
    }

    /**
     * Always returns a new list and never null, even when the role has no operations, so callers
     * can change it without touching the map.
     */
    public List getOperation() {
        if ((operation == null) || operation.isEmpty()) {
            return new ArrayList(0);
        } else {
            return new ArrayList(operation.values());
        }
    }

    /**
     * Unlike getOperation, this returns null rather than an empty list when there are no forms.
     */
    public List getFieldNames() {
        if ((formNames == null) || formNames.isEmpty()) {
            return null;
        } else {
            return new ArrayList(formNames.values());
        }
    }

    public String getName() {
        return role;
    }

    public void addOperation(Operation op) {
        if (operation == null) {
            // A map created here is a TreeMap, so operations then iterate in name order rather
            // than insertion order.
            operation = new TreeMap();
        }
        operation.put(op.getName(), op);
        // The operation's code types are also gathered at role level into the role's own set.
        if (op.getCodeTypes() != null) {
            addCodeTypes(op.getCodeTypes());
        }
    }

    public void addForm(FormAccess formAccess) {
        if (formNames == null) {
            formNames = new TreeMap();
        }
        formNames.put(formAccess.getName(), formAccess);
    }

    public FormAccess getForm(String formName) {
        return (FormAccess) formNames.get(formName);
    }

    public void addCodeTypes(String codeTypeName) {
        if (codeTypes == null) {
            codeTypes = new HashSet();
        }
        codeTypes.add(codeTypeName);
    }

    public void addCodeTypes(Set codeTypeSet) {
        if (codeTypes == null) {
            codeTypes = new HashSet();
        }
        if (codeTypeSet != null) {
            codeTypes.addAll(codeTypeSet);
        }
    }

    public void setName(String string) {
        role = string;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String string) {
        moduleCode = string;
    }

    public String getLabel() {
        if (label != null) {
            return label;
        }
        return new StringBuffer("lbl.role.").append(this.getName()).toString();
    }

    public void setLabel(String string) {
        label = string;
    }

    public boolean hasMethod(String className, String methodName) {
        List l = getOperation();
        if (l == null) {
            return false;
        }
        // With useClass, "OrderService" and "save" become "OrderService.save" and are matched
        // against each operation's qualified set; otherwise the plain name is matched.
        if (useClass()) {
            methodName = (new StringBuffer(String.valueOf(className)).append(".").append(methodName).toString());
        }

        for (int i = 0; i < l.size(); i++) {
            Operation op = (Operation) l.get(i);

            if (op.hasMethod(methodName, useClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always matches plain method names, whatever the useClass setting.
     */
    public boolean hasMethod(String methodName) {
        List l = getOperation();
        if (l == null) {
            return false;
        }

        for (int i = 0; i < l.size(); i++) {
            Operation op = (Operation) l.get(i);

            if (op.hasMethod(methodName, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the name of the first operation in map order that grants the method, or null if none
     * does.
     */
    public String getOperationByMethod(String className, String methodName) {
        List l = getOperation();
        if (l == null) {
            return null;
        }
        if (useClass()) {
            methodName = (new StringBuffer(String.valueOf(className)).append(".").append(methodName).toString());
        }

        for (int i = 0; i < l.size(); i++) {
            Operation op = (Operation) l.get(i);

            if (op.hasMethod(methodName, useClass())) {
                return op.getName();
            }
        }
        return null;
    }

    public Operation getOperation(String opName) {
        if (operation == null) {
            return null;
        }
        return (Operation) operation.get(opName);
    }

    public void removeOperation(String opName) {
        if (operation != null) {
            operation.remove(opName);
        }
    }

    public void setUseClass(String string) {
        useClass = string;
    }

    /**
     * Any other value, including null, empty or "yes", counts as false.
     */
    public boolean useClass() {
        return ("true".equalsIgnoreCase(useClass));
    }

    public String getExtends() {
        return parentRole;
    }

    public void setExtends(String string) {
        parentRole = string;
    }

    public boolean isInitialized() {
        return this.isInitialized;
    }

    public void setFieldNames(Map map) {
        formNames = map;
    }

    public void setOperation(Map map) {
        operation = map;
    }

    public Set getCodeTypes() {
        return codeTypes;
    }

    public void setCodeTypes(Set set) {
        this.codeTypes = set;
    }

    /**
     * Orders by name, then by level for roles of the same name.
     */
    public int compareTo(Object obj) {
        Role other = (Role) obj;

        // Both names must be non-null. Same-named roles compare by level difference: levels 3 and
        // 1 give 2, so the lower level sorts first.
        if (other.getName().equals(this.getName())) {
            return this.getLevel() - other.getLevel();
        }
        return this.getName().compareTo(other.getName());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int i) {
        level = i;
    }

}
