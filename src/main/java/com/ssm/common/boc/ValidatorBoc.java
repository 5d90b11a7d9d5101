package com.ssm.common.boc;

import java.util.Map;

/**
 * Maps method names to validation strings for one module code.
 */
public interface ValidatorBoc {

    /**
     * Set map of method name and method validation.
     *
     * @param methodNValidationMapping the mapping of method and validation
     */
    void setMethodNValidationMapping(Map methodNValidationMapping);

    /**
     * Get the module code.
     * @return module code
     */
    String getModuleCode();

    /**
     * Get validation by the method name.
     *
     * @param methodName the method name
     *
     * @return the method validation. Return null if not found.
     */
    String getValidation(String methodName);

}
