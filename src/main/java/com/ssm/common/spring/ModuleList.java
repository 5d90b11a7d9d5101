/*
 * Exposes a configured array of module names as a String[] bean, so other beans can inject one
 * shared list.
 */
package com.ssm.common.spring;

import org.springframework.beans.factory.FactoryBean;

public class ModuleList implements FactoryBean {
    protected String[] moduleList;
    
    public String[] getModuleList() {
        return moduleList;
    }

    public void setModuleList(String[] modules) {
        this.moduleList = modules;
    }

    public Object getObject() throws Exception {
        return getModuleList();
    }

    public Class getObjectType() {
        // Gives the String[] class so the container can match this product by type before
        // getObject runs.
        return new String[0].getClass();
    }

    public boolean isSingleton() {
       return true;
    }

}
