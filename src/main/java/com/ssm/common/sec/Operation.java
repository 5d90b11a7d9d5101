/*
 * Describes one permission operation: its name, an optional label, a group, code types and the
 * methods it grants. The methods are kept twice, as plain names and as class-qualified
 * "Class.method" strings. All sets are created lazily on the first add, append or addClazz, so
 * their getters return null until then. Role builds these objects, merges a parent role's
 * operations into them through the append methods, and passes its useClass flag to hasMethod to
 * pick which set is searched.
 */
package com.ssm.common.sec;

import java.util.HashSet;
import java.util.Set;

public class Operation {
    /**
     * Group keys that can be passed to setGroup; nothing in this class reads them.
     */
    public static final String VIEW              = "grp.view";
    public static final String EDIT              = "grp.edit";
    public static final String ADD               = "grp.add";
    public static final String OTHER             = "grp.other";
    public static final String DEFAULT           = "grp.default";
    protected String          name;
    protected String          label;
    protected Set             method;
    protected Set             clazzMethod;
    protected String          group;
    protected Set             codeTypes;
    /**
     * Only stored and returned here; Role's parent merge copies neither this flag nor the group.
     */
    protected boolean remove = false;

    public Operation() {

    }

    public Operation(String inName) {
        this.setName(inName);
    }

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("code= ");
        s.append(this.getName());
        s.append(", label=");
        s.append(this.getLabel());
        return s.toString();
    }

    public String getLabel() {
        if (label != null)
            return label;
        // Without an explicit label a message key is derived from the name, e.g. name "delete"
        // gives "lbl.op.delete".
        return new StringBuffer("lbl.op.").append(name).toString();
    }

    public String getName() {
        return name;
    }

    public void setLabel(String string) {
        label = string;
    }

    public void setName(String string) {
        name = string;
    }

    public void addMethod(String methodName) {
        if (method == null) {
            method = new HashSet();
        }
        method.add(methodName);
    }

    /**
     * Expects the Clazz to have had at least one addMethod call, since its two sets stay null
     * until then and addAll would receive null.
     */
    public void addClazz(Clazz clazz) {
        if (method == null) {
            method = new HashSet();
        }
        if (clazzMethod == null) {
            clazzMethod = new HashSet();
        }
        method.addAll(clazz.getMethod());
        clazzMethod.addAll(clazz.getClazzMethod());
    }

    public Set getMethod() {
        return method;
    }

    /**
     * Checks the class-qualified method names when useClass is set, the plain method names otherwise.
     */
    public boolean hasMethod(String methodName, boolean useClass) {
        // With useClass the argument must already be qualified, e.g. "UserService.save"; a plain
        // "save" would not match the qualified set.
        if (useClass) {

            if (clazzMethod == null) {
                return false;
            }
            return clazzMethod.contains(methodName);
        } else {
            if (method == null) {
                return false;
            }
            return method.contains(methodName);
        }
    }

    public Set getClazzMethod() {
        return clazzMethod;
    }

    public void appendClazzMethod(Set newClazzMethod) {
        if (newClazzMethod == null) {
            return;
        }
        if (clazzMethod == null) {
            clazzMethod = new HashSet();
        }
        clazzMethod.addAll(newClazzMethod);
    }

    public void appendMethod(Set newMethod) {
        if (newMethod == null) {
            return;
        }
        if (method == null) {
            method = new HashSet();
        }
        method.addAll(newMethod);
    }

    public Set getCodeTypes() {
        return codeTypes;
    }

    public void setClazzMethod(Set set) {
        clazzMethod = set;
    }

    public void setCodeTypes(Set set) {
        codeTypes = set;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String string) {
        group = string;
    }

    public void addCodeTypes(String codeTypeName) {
        if (codeTypes == null) {
            codeTypes = new HashSet();
        }
        codeTypes.add(codeTypeName);
    }

    /**
     * The set is created even when the argument is null, so after this call getCodeTypes returns
     * an empty set rather than null.
     */
    public void addCodeTypes(Set codeTypeSet) {
        if (codeTypes == null) {
            codeTypes = new HashSet();
        }
        if (codeTypeSet != null) {
            codeTypes.addAll(codeTypeSet);
        }
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

}
