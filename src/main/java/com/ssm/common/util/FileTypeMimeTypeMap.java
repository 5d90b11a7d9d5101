package com.ssm.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Two fixed lookups, filled once at class load and only read afterwards: MIME type to file
 * extension, and report format to MIME type.
 */
public final class FileTypeMimeTypeMap
{
    private static Map fileExtension = new HashMap();
    private static Map rptFormat2MimeType;
    
    private FileTypeMimeTypeMap(){}
    
    static
    {
        fileExtension.put("application/pdf", "pdf");
        fileExtension.put("text/html", "html");
        fileExtension.put("text/plain", "txt");
        fileExtension.put("application/rtf", "rtf");
        fileExtension.put("application/msword", "doc");  
        
        rptFormat2MimeType = new HashMap();
        rptFormat2MimeType.put("HTML", "text/html");
        rptFormat2MimeType.put("PDF", "application/pdf");
        rptFormat2MimeType.put("RTF", "application/rtf");
        rptFormat2MimeType.put("MSWORD", "application/msword");        
    }
    
    
    /**
     * Function return the filename extension based on the mime type.
     * 
     * @param mimeType String mimeType
     * @return String file extension. 
     */
    public static String getFileExtension(String mimeType)
    {
        // Exact, case-sensitive match; an unlisted type gives null.
        return (String)fileExtension.get(mimeType);
    }
    
    /**
     * Function returns mimetype based on report's format. If mimetype
     * not found, 'text/plain' will be returned.
     * 
     * @param reportFormat
     * @return String mimetype
     */
    public static String getMimeTypeByReportFormat(String reportFormat)
    {
        String mimeType = (String)rptFormat2MimeType.get(reportFormat);
        // Keys are upper-case report formats. An unknown or null format falls back to text/plain,
        // which has no entry in fileExtension, so getFileExtension returns null for it.
        if (mimeType == null)
        {
            mimeType = "text/plain";
        }
        return mimeType;
    }
}
