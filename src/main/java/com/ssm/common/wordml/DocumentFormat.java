/*
 * Maps export format keys to file extensions and to office export filter names, both filled once
 * in the static block. The keys are exact, case-sensitive strings. WORDML has an extension but no
 * filter, so it counts as supported while getFilterName returns null for it.
 */
package com.ssm.common.wordml;

import com.ssm.common.openoffice.constant.LoadDocumentPropertyValue;

import java.util.HashMap;
import java.util.Map;

public final class DocumentFormat {
    
    private static Map fileExtensionMap = new HashMap();

    private static Map filterNameMap = new HashMap();
    
    static {
        fileExtensionMap.put("MSWORD", "doc");
        fileExtensionMap.put("HTML", "html");
        fileExtensionMap.put("PDF", "pdf");
        fileExtensionMap.put("RTF", "rtf");
        // WORDML has no matching filterNameMap entry, so the two maps differ by this one key.
        fileExtensionMap.put("WORDML", "xml");
        filterNameMap.put("MSWORD", LoadDocumentPropertyValue.FILTER_NAME_MS_WORD);
        filterNameMap.put("HTML", LoadDocumentPropertyValue.FILTER_NAME_HTML);
        filterNameMap.put("PDF", LoadDocumentPropertyValue.FILTER_NAME_PDF);
        filterNameMap.put("RTF", LoadDocumentPropertyValue.FILTER_NAME_RTF);
    }
    
    public static String getFileExtension(String exportFormat) {
        // A null or unknown key such as "DOCX" finds nothing, so the result falls back to "pdf"
        // and never comes back null.
        String fileExtension = (String)(fileExtensionMap.get(exportFormat));
        if (fileExtension == null) {
            fileExtension = "pdf";
        }
        return fileExtension;
    }
    
    public static boolean isSupportedFormat(String exportFormat) {
        // Support is judged only from the extension map, so a format can be supported and still
        // have no filter name.
        String fileExtension = (String)(fileExtensionMap.get(exportFormat));
        if (fileExtension != null) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * @return the office export filter of the format, or null for a format the office does not write
     */
    public static String getFilterName(String exportFormat) {
        return (String) filterNameMap.get(exportFormat);
    }
}
