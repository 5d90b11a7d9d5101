/*
 * Spells an amount in English words, with an optional currency label after the whole part and a
 * cents part joined by "And". Both public entry points turn the number into a plain decimal string
 * and pass it to wordConverter. wordConverter splits off at most two fraction digits, then takes
 * three-digit groups from the right. It names each group with convertHundreds plus a scale word
 * from MULTIPLE. convertHundreds and convertTen look words up in the DIGIT and TEN tables, which
 * are filled once at class load.
 */
package com.ssm.common.util.converter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CurrencyConverter
  {
    private static final String RINGGIT = "RINGGIT";
    private static final String CENTS = "CENT(S)";
    /**
     * Indexed by group position starting at 1, so the units group gets the empty word at index 1
     * and the third group gets "Million".
     */
    private static final String[] MULTIPLE = { "", "", "Thousand", "Million", "Billion", "Trillion" };

    private static Map DIGIT = new HashMap();
    private static Map TEN = new HashMap();

    static
      {
    	DIGIT.put("1", "One");
        DIGIT.put("2", "Two");
        DIGIT.put("3", "Three");
        DIGIT.put("4", "Four");
        DIGIT.put("5", "Five");
        DIGIT.put("6", "Six");
        DIGIT.put("7", "Seven");
        DIGIT.put("8", "Eight");
        DIGIT.put("9", "Nine");

        TEN.put("10", "Ten");
        TEN.put("11", "Eleven");
        TEN.put("12", "Twelve");
        TEN.put("13", "Thirteen");
        TEN.put("14", "Fourteen");
        TEN.put("15", "Fifteen");
        TEN.put("16", "Sixteen");
        TEN.put("17", "Seventeen");
        TEN.put("18", "Eighteen");
        TEN.put("19", "Nineteen");
        TEN.put("20", "Twenty");
        TEN.put("30", "Thirty");
        TEN.put("40", "Forty");
        TEN.put("50", "Fifty");
        TEN.put("60", "Sixty");
        TEN.put("70", "Seventy");
        TEN.put("80", "Eighty");
        TEN.put("90", "Ninety");
      }

    /**
     * Pads to three digits and reads hundreds, then tens, then units. "45" becomes "045", whose
     * tens digit is non-zero, so it goes to convertTen and gives "Forty Five". "305" gives "Three
     * Hundred Five", and "300" gives "Three Hundred" because the units word for "0" is empty and
     * the result is trimmed. Zero or negative input returns "".
     */
    private static String convertHundreds(String myNumStr)
      {
    	StringBuffer result = new StringBuffer();
        if (Double.parseDouble(myNumStr) <= 0)
          {
            return ("");
          }
        myNumStr = new StringBuffer("000").append(myNumStr).toString();
        myNumStr = myNumStr.substring(myNumStr.length() - 3);

        if (myNumStr.charAt(0) != '0')
          {
            result.append(" " + convertDigit(String.valueOf(myNumStr.charAt(0))) + " Hundred");
          }
        if (myNumStr.charAt(1) != '0')
          {
            result.append(" " + convertTen(myNumStr.substring(1)));
          }
        else
          {
            result.append(" " + convertDigit(myNumStr.substring(2)));
          }
        return (result.toString().trim());
      }

    private static String convertDigit(String myDigit)
      {
    	String str = (String) DIGIT.get(myDigit);
        return (str != null ? str : "");
      }

    /**
     * Takes a two-character string; parseInt throws NumberFormatException if it is not numeric.
     * For "45" the units word "Five" is kept and the key becomes "40", giving "Forty Five". Keys
     * "10" to "19" are looked up directly. "05" gives "Five" because "00" is not in TEN.
     */
    private static String convertTen(String myTens)
      {
        Integer.parseInt(myTens);

        String str = "";

        if (myTens.charAt(0) != '1')
          {
            str = convertDigit(String.valueOf(myTens.charAt(1)));
            myTens = myTens.charAt(0) + "0";
          }
        str = TEN.get(myTens) != null ? TEN.get(myTens) + " " + str : str;
        return (str.trim());
      }

    public static String convertToWord(double myNumber, String currencyLabel)
      {
    	// The fraction is taken from the plain digits of String.valueOf, truncated to two places:
    	// 12.345 gives cents "34", and 12345678 stays 12345678 rather than 1.2345678E7.
    	String myNumStr = new BigDecimal(String.valueOf(myNumber)).toPlainString();
        myNumStr = wordConverter(myNumStr, currencyLabel);
        return (myNumStr);
      }

    /**
     * Rounds away from zero to two places, so 12.341 becomes 12.35 and the cents read "Thirty
     * Five".
     */
    public static String convertToWord(BigDecimal myNumber, String currencyLabel)
      {
        BigDecimal rounded = myNumber.setScale(2, BigDecimal.ROUND_UP);
    	String myNumStr = rounded.toString();
        myNumStr = wordConverter(myNumStr, currencyLabel);
        return (myNumStr);
      }

    /**
     * For "1234567.50" with label L, the cents are "Fifty". The groups are "567", which gives
     * "Five Hundred Sixty Seven"; "234", which gives "Two Hundred Thirty Four Thousand"; and "1",
     * which gives "One Million". The result is "One Million Two Hundred Thirty Four Thousand Five
     * Hundred Sixty Seven L And Cents Fifty".
     */
    private static String wordConverter(String myNumStr, String currencyLabel)
      {
        String temp = "";
        StringBuffer cents = new StringBuffer("");
        StringBuffer dollars = new StringBuffer("");
        int decimalPlace = myNumStr.indexOf(".");

        if (decimalPlace >= 0)
          {
            if (decimalPlace < (myNumStr.length() - 1))
              {
                /* only have the 1st 2 digits after decimal point */
            	temp = (myNumStr.substring(decimalPlace + 1) + "00").substring(0, 2);

                // A fraction of ".5" is padded to "50", giving "Fifty", and ".05" gives "Five".
                // ".00" gives an empty string, so no cents part appears.
                cents.append(convertTen(temp));
              }
            // From here on only the whole-number digits remain.
            myNumStr = myNumStr.substring(0, decimalPlace);
          }

        // Starts at 1 so the first group takes MULTIPLE[1]; count rises by one for each group.
        int count = 1;
        while (!"".equals(myNumStr))
          {
        	String groupWords;

            String groupDigits = "";

            if (myNumStr.length() <= 3)
              {
                groupDigits = myNumStr;
              }
            else
              {
                groupDigits = myNumStr.substring(myNumStr.length() - 3);
              }

            temp = convertHundreds(groupDigits);
            if (!temp.equals(""))
              {
                groupWords = temp + " " + MULTIPLE[count];

                // Each group is prepended, so the highest-order group ends up first. The trim at
                // the end of each loop step removes the trailing space left after an empty scale
                // word.
                dollars.insert(0, " ");
                dollars.insert(0, groupWords);
              }

            if (myNumStr.length() > 3)
              {
                myNumStr = myNumStr.substring(0, myNumStr.length() - 3);
              }
            else
              {
                myNumStr = "";
              }
            count++;
            dollars = new StringBuffer(dollars.toString().trim());
          }

        // The label is added only when the whole part produced words, so an amount of 0.50 reads
        // just "Cents Fifty".
        if ((dollars.length() > 0) && (StringUtils.isNotBlank(currencyLabel)))
          {
            dollars.append(" " + currencyLabel);
          }

        if (cents.length() > 0)
          {
            cents.insert(0, "Cents ");
          }

        // When the whole part is zero, only the cents text is returned; this is "" if the cents
        // are zero too.
        if (dollars.length() <= 0)
          {
            return (cents.toString());
          }
        else if (cents.length() > 0)
          {
            return (dollars.append(" And ").append(cents).toString());
          }
        else
          {
            return (dollars.toString());
          }
      }
  }
