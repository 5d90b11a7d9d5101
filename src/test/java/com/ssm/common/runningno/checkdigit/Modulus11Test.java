/*
 * Checks the Modulus11 check digit, loaded by class name from CheckDigit's package. It covers an
 * ordinary digit, a result of 10 written as X, a result of 11 written as 0, and validation of
 * numbers with the digit appended.
 */
package com.ssm.common.runningno.checkdigit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Modulus11Test {

    @Test
    public void computesAndVerifiesModulus11CheckDigits() throws Exception {
        // The implementation is found by PACKAGE_NAME plus its simple name, so PACKAGE_NAME must
        // end with a dot.
        CheckDigit checkDigit = (CheckDigit) Class.forName(CheckDigit.PACKAGE_NAME + "Modulus11").newInstance();
        // 5*2 + 4*3 + 3*4 + 2*5 + 1*6 = 50, 50 mod 11 = 6, 11 - 6 = 5
        assertEquals("5", checkDigit.getCheckDigit("12345"));
        // weights start again at 2 after 7: 1*2 + 1*3 + 1*4 + 1*5 + 1*6 + 1*7 + 9*2 = 45, 11 - 1 = 10
        assertEquals("X", checkDigit.getCheckDigit("9111111"));
        // 4*2 + 1*3 = 11, 11 mod 11 = 0, 11 - 0 = 11, written 0
        assertEquals("0", checkDigit.getCheckDigit("14"));
        // Validation recomputes the digit from all but the last character: 9111111 gives X, so
        // 9111111X is valid.
        assertTrue(checkDigit.isCheckDigitValid("9111111X"));
        // 12345 gives 5, so a trailing 4 fails.
        assertFalse(checkDigit.isCheckDigitValid("123454"));
    }
}
