package com.ssm.common.util;

/**
 * Credit card related utility method.
 */
public final class CreditCardUtil {
    private CreditCardUtil() {
    }

    /**
     * Calculates the correct check digit for the given card prefix.
     *
     * @param prefix
     * @return java.lang.String CheckDigit
     */
    public static final String calculateCheckDigit(String prefix) {

        // Doubles every second digit counted from the right, starting with the rightmost, summing
        // the digits of any product above 9.
        int sum = 0;
        for (int i = 0; i < prefix.length(); i++) {
            char c = prefix.charAt(i);
            int val = Integer.parseInt(String.valueOf(c));

            if ((prefix.length() - 1 - i) % 2 == 0) {
                val = val * 2;
                if (val > 9) {
                    String digits = String.valueOf(val);
                    val = 0;

                    for (int j = 0; j < digits.length(); j++) {
                        val += Integer.parseInt(String.valueOf(digits.charAt(j)));
                    }
                }
            }

            sum += val;
        }

        // Returns the digit that brings the sum to a multiple of 10; a sum of 23 gives "7", and a
        // sum of 20 gives "0".
        return (sum % 10 == 0) ? "0" : String.valueOf(10 - (sum % 10));
    }
}
