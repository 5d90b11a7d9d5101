/*
 * Converts strings to numbers, booleans and BigDecimal amounts, falling back to a caller-supplied
 * default or zero when parsing fails. It also boxes primitives, turns values into strings and
 * escapes text character by character as Java unicode escapes or HTML character references. Every
 * method is static, builds its own formatter and keeps no shared state.
 */
package com.ssm.common.util;

import com.ssm.common.type.Currency;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

public final class ConvertConstType {

    /**
     * Minimum width of each hex code written by getUnicode; shorter codes get leading zeros.
     */
    private static final int HEX_DIGITS = 4;
    /**
     * Minimum width of each decimal code written by getHtmlTag.
     */
    private static final int DECIMAL_DIGITS = 5;

    private ConvertConstType() {
	}

	public static int getInt(String val, int def) {
        return getInteger(val, def).intValue();
	}

	public static Integer getInteger(String val, int def) {
        // The grouping pattern lets "1,234" parse to 1234, and parse reads only as far as the text
        // is numeric, so "12abc" gives 12.
        DecimalFormat df = new DecimalFormat("#,###");
        try {
            // intValue truncates any fraction the parser accepted, so "12.7" becomes 12.
            return new Integer(df.parse(val).intValue());
        } catch (ParseException ex) {

        }
        // Only reached when the text does not start with a number, which raises ParseException.
        return new Integer(def);
	}

	public static Integer getInteger(int val) {
        return new Integer(val);
	}

	public static double getDbl(String val, double def) {
        return getDouble(val, def).doubleValue();
	}

	public static Double getDouble(String val, double def) {
        DecimalFormat numberFormat = new DecimalFormat("#,###.##");
        double amount = 0.00d;
        try {
            // Only ParseException is caught, so a null val is not turned into def here.
            amount = numberFormat.parse(val.toString()).doubleValue();
            return new Double(amount);
        } catch (ParseException ex) {
            amount = 0.00d;
        }

        return new Double(def);
	}

	public static boolean getBooln(String val, boolean def) {
        try {
            // Only "true", in any case and with surrounding spaces, yields true; any other text
            // such as "yes" yields false, not def.
            return new Boolean(val.trim().toLowerCase()).booleanValue();
        } catch (Exception ex) {
            return def;
        }
	}

	public static Boolean getBoolean(String val, boolean def) {

        try {
            return new Boolean(val.trim().toLowerCase());
        } catch (Exception ex) {
            return new Boolean(def);
        }
	}

	public static String getString(int i) {
        return new String(String.valueOf(i));
	}

	public static String getString(boolean b) {
        return new String(String.valueOf(b));
	}

	public static String getString(double i) {
        return new String(String.valueOf(i));
	}

	public static Boolean getBoolean(boolean val) {
        return new Boolean(val);
	}

	public static BigDecimal getBigDecimal(Object val, int roundOff) {
        BigDecimal amt = null;
        DecimalFormat numberFormat = new DecimalFormat("#,###.##");

        double amount = 0.00d;

        try {
            // A Currency contributes its base-currency amount, not its own amount.
            if (val instanceof Currency) {
                amt = ((Currency) val).getAmtInBaseCurrency();
            } else {
                amount = numberFormat.parse(val.toString()).doubleValue();

                // Built from the double's shortest decimal form, so "1.005" stays 1.005 for the
                // half-up setScale below.
                amt = BigDecimal.valueOf(amount);
            }
        } catch (Exception ex) {
            // Any failure, including a null val or unparseable text, yields zero, which is then
            // scaled like any other result.
            amt = new BigDecimal(0.00);
        }

        // Rounds half up to roundOff places, so "2,345.678" with roundOff 2 gives 2345.68.
        amt = amt.setScale(roundOff, BigDecimal.ROUND_HALF_UP);

        return amt;
	}

	public static String getUnicode(String input) {
        char[] chars = input.toCharArray();
        String str = null;
        StringBuffer string = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            str = Integer.toHexString(chars[i] + "".hashCode());
            // Left-pads with zeros until the code is HEX_DIGITS long; longer codes are not cut.
            while (str.length() < HEX_DIGITS) {
                str = "0" + str;
            }
            string.append("\\u" + str);
        }

        return string.toString();
	}

	public static String getHtmlTag(String input) {
        char[] chars = input.toCharArray();
        String str = null;
        StringBuffer string = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            // Produces a numeric HTML character reference in decimal digits, padded to five digits.
            str = Integer.toString(chars[i] + "".hashCode());
            while (str.length() < DECIMAL_DIGITS) {
                str = "0" + str;
            }

            string.append("&#" + str + ";");
        }

        return string.toString();
	}
}
