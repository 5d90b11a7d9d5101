/*
 * Checks, over 20 runs, that the password generator keeps its length bounds and alternates letters
 * and digits, and that RandomString draws only from the character classes it is asked for.
 */
package com.ssm.common.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ssm.common.util.RandomString;

import org.junit.Test;

public class PwdGeneratorTest {

    @Test
    public void passwordLengthStaysWithinMinAndMaxAndAlternatesLettersAndDigits() {
        for (int i = 0; i < 20; i++) {
            String pwd = PwdGenerator.generatePwd(6, 9);
            assertTrue(pwd, pwd.length() >= 6 && pwd.length() <= 9);
            // The pattern allows letter-digit pairs with an optional final letter; for example,
            // a7B3c has length 5.
            assertTrue(pwd, pwd.matches("([A-Za-z][0-9])*[A-Za-z]?"));
        }
    }

    @Test
    public void randomStringTakesOnlyTheChosenClasses() {
        // With only the second and third flags true, the result may hold only upper-case letters
        // and digits.
        String s = RandomString.getRandomString(12, false, true, true, false);
        assertEquals(12, s.length());
        assertTrue(s, s.matches("[A-Z0-9]+"));
        // With no class chosen, the result is empty rather than the asked length.
        assertEquals("", RandomString.getRandomString(12, false, false, false, false));
    }
}
