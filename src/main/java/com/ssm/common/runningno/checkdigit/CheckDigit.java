package com.ssm.common.runningno.checkdigit;

/**
 * Computes and verifies check digits appended to generated running numbers.
 */
public interface CheckDigit {
    /**
     * Package prefix, so an implementation can be named by its simple class name and resolved by
     * appending it.
     */
    public static final String PACKAGE_NAME = "com.ssm.common.runningno.checkdigit.";

    /**
     * Returns the calculated check digit for a given input string
     */
    public String getCheckDigit(String inputString);

    /**
     * Validates if the inputed string's check digit is valid
     */
    public boolean isCheckDigitValid(String inputString);
}
