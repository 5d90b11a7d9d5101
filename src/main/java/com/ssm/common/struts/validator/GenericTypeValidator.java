package com.ssm.common.struts.validator;

import org.apache.commons.lang.StringUtils;

/**
 * Type checks for form values.
 */
public class GenericTypeValidator {

    /**
     * @return the value without its grouping commas ("1,234.50" gives "1234.50")
     */
    public static String removeComma(String value) {
        // A null value stays null. Only commas are removed, not spaces.
        return StringUtils.remove(value, ',');
    }
}
