package com.ssm.common.util;

/**
 * Utility class
 * to manage char array,
 * conversion of data into char
 * array etc.
 */
public final class CharUtil {
    private CharUtil() {
    }

    /**
     * Copied integer value into char array using the
     * bit mask.
     *
     * @param target   Char array on which data will copied.
     * @param intValue Source Integer value.
     * @param start    Start position on the char array.
     * @param len      Length of the copying data.
     */
    public static void copyInt2CharArray(char[] target, int intValue,
                                         int start, int len) {
        // Leaves the array untouched when it is null or too short for the range, rather than
        // throwing.
        if ((target == null) || (target.length < (start + len))) {
            return;
        }

        // Writes big-endian, one byte per char; intValue 0x1234 with len 2 at start 0 gives chars
        // 0x12 then 0x34.
        for (int i = 0; i < len; i++) {
            target[(start + len - i - 1)] = (char) ((intValue >> (8 * i)) & 0xFF);
        }
    }
}
