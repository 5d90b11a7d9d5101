package com.ssm.common.applet;

/**
 * Utilities for converting byte to string and vice versa.
 */
public final class ByteStrConverter {
    
    private ByteStrConverter() { }
    
    /**
     * Convert string data to byte data.
     * @param byteStr string data
     * @return byte data
     */
    public static byte[] stringToByte(String byteStr) { 
        // Each comma-separated token must be a decimal integer; values outside -128..127 wrap, so
        // "200" becomes -56. Spaces or an empty token throw NumberFormatException.
        String[] strList = byteStr.split(",");
        
        byte [] byteData = new byte[strList.length];
        for(int i=0; i < strList.length; i++)
            byteData[i] = (new Integer(strList[i])).byteValue();
        
        return byteData;
    }
    
    /**
     * Convert byte data to string data.
     * @param byteData byte data
     * @return string data
     */
    public static String byteToString(byte[] byteData) {
        String str = "";
        for(int i=0; i< byteData.length; i++) {
            // Bytes are written signed, so 0xFF appears as "-1"; the output parses back through
            // stringToByte. An empty array gives "".
            str = str + byteData[i];
            if(i != (byteData.length -1))
                str = str + ",";
        }
        return str;
    }
}
