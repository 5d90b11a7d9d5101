package com.ssm.common.runningno.checkdigit;

public class Modulus11 implements CheckDigit {

    /**
     * Returns the modulus-11 check digit of the given digits: weights 2 to 7, repeating, from the
     * rightmost digit; 11 minus the weighted sum mod 11, where 11 gives "0" and 10 gives "X".
     */
    public String getCheckDigit (String inputString){
         int sum = 0;
         for (int i = 0; i < inputString.length(); i++) {
             sum += Character.digit(inputString.charAt(inputString.length() - 1 - i), 10) * (i % 6 + 2);
         }
         int digit = 11 - sum % 11;
         return digit == 11 ? "0" : digit == 10 ? "X" : String.valueOf(digit);
     }


    /**
     * True when the last character is the check digit of the characters before it.
     */
    public boolean isCheckDigitValid(String inputString){
        int last = inputString.length() - 1;
        return getCheckDigit(inputString.substring(0, last)).equals(inputString.substring(last));
    }
}
