/*
 * Holds a form's name and label and the set of FieldAccess entries for that form. Role merges a
 * parent's forms into its own by calling appendFieldAccess.
 */
package com.ssm.common.sec;

import java.util.HashSet;
import java.util.Set;

public class FormAccess {
    protected String name;
    protected String label;
    protected Set    setFieldAccess;

    public String getLabel() {
        return label;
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

    public void addFieldAccess(FieldAccess fieldAccess) {
        if (setFieldAccess == null) {
            // The set is created on the first add, so getSetFieldAccess returns null until a field
            // is added or appended.
            setFieldAccess = new HashSet();
        }
        setFieldAccess.add(fieldAccess);
    }

    public Set getSetFieldAccess() {
        return setFieldAccess;
    }

    public void setSetFieldAccess(Set set) {
        setFieldAccess = set;
    }

    public void appendFieldAccess(Set newFieldAccess) {
        // A null set is ignored and leaves the field set untouched rather than creating an empty
        // one.
        if (newFieldAccess == null) {
            return;
        }
        if (setFieldAccess == null) {
            setFieldAccess = new HashSet();
        }
        setFieldAccess.addAll(newFieldAccess);
    }

}
