/*
 * Generates random passwords of alternating letters and digits from one shared SecureRandom.
 */
package com.ssm.common.sec;

import java.security.SecureRandom;

public class PwdGenerator {

    private static final char[] PWD_NUMERAL_GRP = "0123456789".toCharArray();
    private static final char[] PWD_CHARACTER_GRP = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Generates the password, alternating letters and digits.
     */
    public static String generatePwd(int minPwdLength, int maxPwdLength) {

        String password = "";
        char[] arrayToBeUsed = null;
        int rand = 0;

        // Produces exactly maxPwdLength characters; e.g. a length of 5 gives letter, digit,
        // letter, digit, letter. A zero or negative length gives an empty string.
        for (int i = 0; i < maxPwdLength; i++) {
            if (i % 2 == 0) {
                arrayToBeUsed = PWD_CHARACTER_GRP;
                // The bounds 52 and 10 equal the lengths of the two character arrays, so every
                // index is in range.
                rand = RANDOM.nextInt(52);
                password += arrayToBeUsed[rand];
            } else {
                arrayToBeUsed = PWD_NUMERAL_GRP;
                rand = RANDOM.nextInt(10);
                password += arrayToBeUsed[rand];
            }
        }

        return password;
    }


}
