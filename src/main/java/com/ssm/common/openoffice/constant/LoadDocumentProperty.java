/*
 * Holds property name strings for loading a document; the private constructor keeps the class from
 * being instantiated, so it serves only as a set of constants.
 */
package com.ssm.common.openoffice.constant;

/**
 * Property Name used in loadComponentFromURL.
 * 
 */
public final class LoadDocumentProperty {

    public static final String FILTER_NAME  = "FilterName";   
    public static final String HIDDEN       = "Hidden"; 
    public static final String INPUT_STREAM = "InputStream";
    public static final String OUTPUT_STREAM = "OutputStream";
    public static final String AS_TEMPLATE  = "AsTemplate";

    private LoadDocumentProperty() {

    }
}
