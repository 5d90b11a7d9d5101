/*
 * Holds the name and display label of one field; it has no equals override, so same-named entries
 * stay distinct in a set.
 */
package com.ssm.common.sec;

public class FieldAccess {
    protected String name;
    protected String label;

    public FieldAccess() {
        super();
    }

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

}
