package com.ssm.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * String utilities.
 *
 */
public final class StringUtil {

    /**
     * Constructor.
     */
    private StringUtil() {
        super();
    }

    /**
     * 用字串樣式做比對過濾，再還原以字串陣列方式保存
     *
     * @param patternStr 字串樣式
     * @param content 要分析的字串內容
     * @return 以分析比對後的字串陣列
     */
    public static String[] extract(String patternStr, CharSequence content) {
        return extract(patternStr, content, null);
    }

    /**
     * 用字串樣式做比對過濾，再還原以字串陣列方式保存
     *
     * @param patternStr 字串樣式
     * @param content 要分析的字串內容
     * @param excludedStrs 排除的字串
     * @return 以分析比對後的字串陣列
     */
    public static String[] extract(String patternStr, CharSequence content, String[] excludedStrs) {
        final List extracted = new ArrayList();

        // read holds the unconsumed tail; matching restarts on it after each hit, so anchors like
        // ^ apply to the tail, not the original content.
        String read = content.toString();

        final Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(content);
        String matched = null;

        List excludedStrsList = null;

        if (excludedStrs != null && excludedStrs.length > 0) {
            excludedStrsList = new ArrayList(CollectionUtil.convertToCollection(excludedStrs));
        }

        // Match
        while (matcher.find()) {
            matched = matcher.group();

            // Exclusion is by exact equality of the whole matched text.
            if (excludedStrsList == null || excludedStrsList.indexOf(matched) == -1) {
                extracted.add(matched);
            }

            // Cutting at the match end means matches never overlap. A zero-length match cuts one
            // character more, so the tail shrinks; one at the end of the tail ends the search.
            if (matched.length() == 0 && matcher.end() == read.length()) {
                break;
            }
            read = read.substring(matcher.end() + (matched.length() == 0 ? 1 : 0));
            matcher = pattern.matcher(read);
        }

        // convert array type
        final String[] output = new String[extracted.size()];

        System.arraycopy(extracted.toArray(), 0, output, 0, extracted.size());

        return output;
    }

    /**
     * Right adjust a specified string and pads with specified pad string at
     * right.
     *
     * @param str the string to right adjust
     * @param size the max size string would be returned
     * @param padStr the string used to fill
     * @return a String of size length
     */
    public static String rightPadNTrim(String str, int size, String padStr) {
        if (str == null) {
            str = "";
        }
        // Pads then cuts to exactly size characters, e.g. ("ab", 4, "0") gives "ab00" and
        // ("abcdef", 4, "0") gives "abcd"; a null str becomes all padding.
        return org.apache.commons.lang.StringUtils.rightPad(str, size, padStr).substring(0, size);
    }

    /**
     * Left adjust a specified string and pads with specified pad string at
     * left.
     *
     * @param str the string to left adjust
     * @param size the max size string would be returned
     * @param padStr the string used to fill
     * @return a String of size length
     */
    public static String leftPadNTrim(String str, int size, String padStr) {
        if (str == null) {
            str = "";
        }
        str = org.apache.commons.lang.StringUtils.leftPad(str, size, padStr);
        // Keeps the rightmost size characters, so long input loses its left end, e.g. ("12345", 3,
        // "0") gives "345".
        return str.substring(str.length() - size, str.length());
    }

    /**
     * <p>
     * Checks if a String contains only digits and at most one decimal point.
     * </p>
     *
     * @param str the String to check, may be null
     * @return <code>true</code> if the String is numeric
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        if (sz == 0) {
            return false;
        }
        // Counts decimal points; any digit or point after a second point ends the scan with false.
        // "." alone and "1." pass as numeric.
        int pointFound = 0;
        for (int i = 0; i < sz; i++) {
            if (str.charAt(i) == '.') {
                pointFound++;
            } else if (pointFound > 1) {
                return false;
            } else if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return pointFound <= 1;
    }

    /**
     * 填入字元與長度，將其字串產生
     *
     * @param filler 填入字元
     * @param len 長度
     * @return 產生出來的字串
     */
    public static String fill(char filler, int len) {

        final StringBuffer sb = new StringBuffer();

        for (int i = 0; i < len; i++) {
            sb.append(filler);
        }

        return sb.toString();

    }

    /**
     * convert string like "ABC_DEF" to camel cases, such as "abcDef"
     *
     * @param str instream str
     * @return output
     */
    public static String toCamelCase(String str) {

        return toCamelCase(str, false);
    }

    /**
     * convert string like "ABC_DEF" to camel cases, such as "abcDef"
     *
     * @param str instream str
     * @param isStartCapital first character capitalism
     * @return output
     */
    public static String toCamelCase(String str, boolean isStartCapital) {

        String camelCase = "";

        // Lower-cases first, so "ABC_DEF" gives "abcDef". An empty segment, as from "A__B", makes
        // substring(0, 1) throw.
        final String[] words = str.toLowerCase().split("_");

        for (int i = 0; i < words.length; i++) {

            if (i == 0 && !isStartCapital) {
                camelCase += words[i].substring(0, 1) + words[i].substring(1, words[i].length());
            } else {
                camelCase += words[i].substring(0, 1).toUpperCase() + words[i].substring(1, words[i].length());
            }
        }

        return camelCase;
    }

}
