package com.ssm.common.wordml;

import java.util.HashMap;
import java.util.Map;

public final class DocumentFormat {
    
    private static Map fileExtensionMap = new HashMap();
    
    static {
        fileExtensionMap.put("MSWORD", "doc");
        fileExtensionMap.put("HTML", "html");
        fileExtensionMap.put("PDF", "pdf");
        fileExtensionMap.put("RTF", "rtf");
        fileExtensionMap.put("WORDML", "xml");
    }
    
    /**
     * Unknown or null formats fall back to "pdf", so this never returns null.
     */
    public static String getFileExtension(String exportFormat) {
        String fileExtension = (String)(fileExtensionMap.get(exportFormat));
        if (fileExtension == null) {
            fileExtension = "pdf";
        }
        return fileExtension;
    }
    
    /**
     * Keys match case-sensitively, so "pdf" is not supported while "PDF" is.
     */
    public static boolean isSupportedFormat(String exportFormat) {
        String fileExtension = (String)(fileExtensionMap.get(exportFormat));
        if (fileExtension != null) {
            return true;
        } else {
            return false;
        }
    }
}
