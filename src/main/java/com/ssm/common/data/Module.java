package com.ssm.common.data;

/**
 * Pairs a module code with a level. Two modules are equal only when both match.
 */
public class Module {
    
    private String moduleCode;
    private int level;
    
    public Module (String aModuleCode, int aLevel) {
        this.moduleCode = aModuleCode;
        this.level = aLevel;
    }

    public String getModuleCode() {
        return this.moduleCode;
    }
    
    public int getLevel() {
        return this.level;
    }
    
    public boolean equals(Object obj) {
        // Casts without a type check: a non-Module argument throws ClassCastException, and a null
        // argument or null moduleCode throws NullPointerException.
        Module module = (Module)obj;
        if (this.moduleCode.equals(module.getModuleCode()) && this.level == module.getLevel()) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return this.moduleCode.hashCode() * 31 + this.level;
    }
}
