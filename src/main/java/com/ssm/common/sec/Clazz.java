/*
 * Collects method names for one named class. Each name is kept in two lazily created sets: once as
 * given and once qualified as "name.method". Operation.addClazz then merges both sets into an
 * operation.
 */
package com.ssm.common.sec;

import java.util.HashSet;
import java.util.Set;

public class Clazz {
    private Set    method;
    private Set    clazzMethod;
    private String name;

    public Set getMethod() {
        return method;
    }

    public void addMethod(String methodName) {
        if (method == null)
            method = new HashSet();
        if (clazzMethod == null)
            clazzMethod = new HashSet();
        // The qualified form is built when the method is added, so set the name first; with no
        // name set, String.valueOf gives "null.save" for a method "save".
        clazzMethod.add(new StringBuffer(String.valueOf(getName())).append(".").append(methodName).toString()); //for class secure
        method.add(methodName);
    }

    public String getName() {
        return name;
    }

    public void setName(String string) {
        name = string;
    }

    public Set getClazzMethod() {
        return clazzMethod;
    }

}
