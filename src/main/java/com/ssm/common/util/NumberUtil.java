package com.ssm.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * <p><code>NumberUtil</code> is utility for handle number.
 * Example: Number Format, Parse Number, etc ...</p>

 */
public final class NumberUtil {


    /**
     * DecimalFormat is not thread-safe, so the methods that use these shared static instances are
     * synchronized.
     */
    private static final DecimalFormat NO_COMMA_DOUBLE_FORMAT =
            new DecimalFormat("##0.000000");

    private static final DecimalFormat NO_COMMA_INTEGER_FORMAT =
            new DecimalFormat("##0");

    private static final DecimalFormat COMMA_DOUBLE_WITH_TWO_DECIMAL_FORMAT =
            new DecimalFormat("#,##0.00");

    private static final DecimalFormat NO_COMMA_DOUBLE_WITH_TWO_DECIMAL_FORMAT =
            new DecimalFormat("###0.00");

    private static final DecimalFormat PERCENTAGE_WITH_FOUR_DECIMAL =
            new DecimalFormat("0.0000%");

    private static final double DIVIDER = 100.00;


    private NumberUtil() {
    }

    /**
     * Convert to String
     *
     * <p>The number without thousands separator.</p>
     *
     *
     * @param number
     *            The number to be convert into a string.
     */
    public static synchronized String convertToString(Object number) {
        // Other Number types are formatted with no decimals and rounded by DecimalFormat's default
        // HALF_EVEN rule.
        if (number instanceof Double || number instanceof Float || number instanceof BigDecimal){
            return NO_COMMA_DOUBLE_FORMAT.format(number);
        }
        else{
            return NO_COMMA_INTEGER_FORMAT.format(number);
        }
    }

    /**
     * Convert to String.
     * The number may have thousands separator depending on the passed in boolean.
     * The number will also be formatted with two decimal place.
     *
     * @param d
     *            The number to be convert into a string.
     * @param comma
     *            Whether thousands separator need to add at the number. 
     *            true mean thousand separator will exist
     */
    public static synchronized String convertToString(double d, boolean comma) {

        if (comma){
            return COMMA_DOUBLE_WITH_TWO_DECIMAL_FORMAT.format(d);
        }
        else{
            return NO_COMMA_DOUBLE_WITH_TWO_DECIMAL_FORMAT.format(d);
        }
    }

    /**
     * Convert to String.
     * The number may have thousands separator depending on the passed in boolean.
     * The number will also be formatted with two decimal place.
     *
     * @param d
     *            The number to be convert into a string.
     * @param comma
     *            Whether thousands separator need to add at the number.
     *            true mean thousand separator will exist
     */
    public static synchronized String convertToString(BigDecimal d, boolean comma) {

        if (comma){
            return COMMA_DOUBLE_WITH_TWO_DECIMAL_FORMAT.format(d);
        }
        else{
            return NO_COMMA_DOUBLE_WITH_TWO_DECIMAL_FORMAT.format(d);
        }
    }

    /**
     * Convert to String Percentage.
     * The number will be formatted in the format like "0.1234%".
     *
     * @param number
     *            The number to be convert into a string.
     */
    public static synchronized String convertToStringPct(Object number) {
        if (number instanceof Double || number instanceof Float || number instanceof BigDecimal){
            return PERCENTAGE_WITH_FOUR_DECIMAL.format(number);
        }
        else{
            // Integer types are not shown as percentages; for example 5 gives "5", not "500%".
            return NO_COMMA_INTEGER_FORMAT.format(number);
        }
    }


    /**
     * Parse the input string to a double. If the input is invalid or
     * not parsable, then it will return the default value. Commas are
     * ignored and a trailing "%" divides the value by 100.
     *
     * @param s
     * @param defaultValue
     * @return a double value
     */
    public static double parseDouble(String s, double defaultValue) {
        // A null s reads as empty text, so it gives the default value.
        String d = StringUtils.defaultString(s).replaceAll(",","");
        try{
            if (d.endsWith("%")){
                d=d.substring(0,d.length()-1);
                // "12.5%" gives 0.125.
                return Double.parseDouble(d)/DIVIDER;
            }else{
                return Double.parseDouble(d);
            }
        }
        catch(NumberFormatException e){
            return defaultValue;
        }
    }

    /**
     * Parse the input string to a double. If the input is invalid or
     * not parsable, then it will return NaN. This method tries to test
     * for percentage value also.
     *
     * @param s
     * @return double value
     */
    public static double parseDouble(String s) {
        return parseDouble(s,Double.NaN);
    }


    /**
     * Parse the input to a ratio value. The ratio value is equal to the input
     * dived by 100.
     *
     * @param d
     * @return double value
     */
    public static double parseRatio(double d) {
        if (d != 0){
            // Zero gets its own return, but dividing zero would give the same result; NaN is not
            // zero and passes through as NaN.
            return d/DIVIDER;
        }
        return 0;
    }


    /**
     * This method will parse a double value and return the rate. This
     * method can deal with the string with percentage format.
     *
     * @param s
     *            string which is the input need to be parsed.
     * @return the ratio value, which is equal to the input string / 100. When
     *         the input string is invalid, it will return NaN.
     *
     *
     */
    public static double parseRatio(String s) {
        double d = parseDouble(s);
        // A percent string is already divided by parseDouble, e.g. "5%" and "5" both give 0.05.
        if (d != 0){
            return s != null && s.endsWith("%") ? d : d/DIVIDER;
        }
        return 0;
    }

    /**.
     * This method will parse back the rate from the input ratio.
     * @param ratio
     * @return string value e.g. "6.52"
     */
    public static String parsePercentageRate(double ratio){
        if (ratio != 0){
            // 0.0652 gives "6.52"; values are rounded to two decimals with no grouping commas.
            return convertToString(ratio*DIVIDER,false);
        }
        return "0";
    }


    /**
     * This method parse the input string to a valid Object. For example, the
     * input string is "12l" then it will return a Long object with value 12.
     * The following suffixes are supported: f, F, d, D, l, L. By
     * default, if no suffix specified, it will be taken as integer.
     *
     * @param valueStr
     *            string which is the wanted value.
     * @return an Object object which depends on the suffix in the input string.
     *
     */
    public static Object parseValue(String valueStr) {
        // The suffix letters are searched for anywhere in the string, and everything after the
        // first match is dropped. Float is checked before Double, so "1f2d" becomes Float 1.
        int index = valueStr.indexOf("f");
        if (index != -1) {
            valueStr = valueStr.substring(0, index);
            return new Float(Float.parseFloat(valueStr));
        }
        index = valueStr.indexOf("F");
        if (index != -1) {
            valueStr = valueStr.substring(0, index);
            return new Float(Float.parseFloat(valueStr));
        }
        index = valueStr.indexOf("d");
        if (index != -1) {
            valueStr = valueStr.substring(0, index);
            return new Double(Double.parseDouble(valueStr));
        }
        index = valueStr.indexOf("D");
        if (index != -1) {
            valueStr = valueStr.substring(0, index);
            return new Double(Double.parseDouble(valueStr));
        }
        index = valueStr.indexOf("l");
        if (index != -1) {
            valueStr = valueStr.substring(0, index);
            return new Long(Long.parseLong(valueStr));
        }
        index = valueStr.indexOf("L");
        if (index != -1) {
            valueStr = valueStr.substring(0, index);
            return new Long(Long.parseLong(valueStr));
        }

        return new Integer(Integer.parseInt(valueStr));
    }

    /**
     * Determine if the string contains digits only.
     * Any String that have value, i.e. abc2 will return false.
     * 
     * @param str the integer to determine
     * @return true when the String is an integer form
     */
    public static boolean isDigits(String str) {

        if (str != null && str.length() != 0) {

            for (int i = 0; i < str.length(); i++) {

                // Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic digits.
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }

        } else {
            return false;
        }

        return true;
    }


    /**
     * Parse a string with a given default value.
     * Supported understandable are decimal notations(l e.g. 4.7), percentage (
     * e.g. 98.45%) and comma sign (e.g. 2,345).
     *
     * @param s
     *            String to be parsed
     * @param defaultNum
     * @return a big decimal
     */
    public static BigDecimal parseBigDecimal(String s, BigDecimal defaultNum) {
        double d = parseDouble(s);
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return defaultNum;
        }

        return BigDecimal.valueOf(d);
    }


    /**
     * Parse a string and convert it to an integer. A default value
     * can also be passed in.
     *
     * @param s
     *            String to be parsed
     * @param defaultNum
     * @return integer obejct
     */
    public static Integer parseInteger(String s, Integer defaultNum) {
        double d = parseDouble(s);

        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return defaultNum;
        }

        // The cast truncates toward zero and saturates at the int limits, so "2.9" gives 2 and
        // "1e20" gives Integer.MAX_VALUE.
        return new Integer((int)d);
    }


    /**
     *
     * Scale decimal to given scale using the default rounding mode of DecimalFormat.
     *
     * @param value
     * @param scale
     * @return BigDecimal
     */
     public static BigDecimal scaleBigDecimal(double value, int scale){

        // For a scale of 2 the pattern is "#.##", so 3.14159 gives "3.14". The symbols are fixed to
        // Locale.US, so the text has the decimal point the BigDecimal constructor reads.
        DecimalFormat decimalFormat =
                new DecimalFormat("#."+ StringUtils.repeat("#", scale), new DecimalFormatSymbols(Locale.US));

        return new BigDecimal(decimalFormat.format(value));
     }
}
