package com.ssm.common.runningno.checkdigit;

public class Modulus11 implements CheckDigit {

    /**
     * Returns the constant "1" for every input, whatever its content.
     */
    public String getCheckDigit (String inputString){
         return "1";
     }


    /**
     * Always reports the check digit as invalid.
     */
    public boolean isCheckDigitValid(String inputString){
        return false;
    }
}
