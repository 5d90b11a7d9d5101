/*
 * Converts bytes to upper-case hex text, two digits a byte, and parses such text back.
 */
package com.ssm.common.util.guid;

/**
 * Bytes to and from hex text, two digits a byte.
 */
public class HexDec {

    public static String convertBytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking maps a negative byte into 0..255, so -1 becomes "ff".
            String hex = Integer.toHexString(bytes[i] & 0xff);
            // A value under 16 gets a leading zero: 10 gives "0a", which becomes "0A" after
            // upper-casing.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    public static byte[] convertHexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
