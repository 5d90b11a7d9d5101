/*
 * Collects string values for document loading: four import/export filter names, the _blank frame
 * target, a private stream URL and the URL that creates a new Writer document.
 */
package com.ssm.common.openoffice.constant;

public final class LoadDocumentPropertyValue {

    public static final String FILTER_NAME_MS_WORD   = "MS Word 97";
    public static final String FILTER_NAME_PDF       = "writer_pdf_Export";
    public static final String FILTER_NAME_RTF       = "Rich Text Format";
    public static final String FILTER_NAME_HTML   = "HTML (StarWriter)";

    public static final String TARGET_BLANK             = "_blank";
    public static final String URL_PRIVATE_STREAM       = "private:stream";
    public static final String URL_NEW_DOC              = "private:factory/swriter";

    private LoadDocumentPropertyValue() {

    }
}
