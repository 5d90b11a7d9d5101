/*
 * Holds the WordprocessingML element and attribute names and the XPath expressions used to find
 * merge fields whose instruction contains "tag:". A simple field keeps its instruction in the
 * w:instr attribute of w:fldSimple, while a complex field keeps it as the text of w:instrText
 * elements.
 */
package com.ssm.common.wordml;

public class Constant {
    
    public final static String NODE_NAME_PARAGRAPH = "w:p";
    
    public final static String NODE_NAME_TABLE = "w:tbl";
    
    public final static String NODE_NAME_TEXT = "w:t";
    
    public final static String NODE_NAME_TABLE_ROW = "w:tr";
    
    public final static String NODE_NAME_SIMPLE_FIELD = "w:fldSimple";
    
    public final static String NODE_NAME_COMPLEX_FIELD = "w:instrText";
    
    public final static String NODE_NAME_LINE_BREAK = "w:br";
    
    public final static String ATTR_NAME_MERGE_FIELD = "w:instr";
    
    public final static String MERGEFIELD_PREFIX = "MERGEFIELD";
    
    public final static String MERGEFIELD_FORMAT = "MERGEFORMAT";
    
    /**
     * This is a backslash followed by an asterisk: the switch marker that comes before MERGEFORMAT
     * in an instruction such as MERGEFIELD name \* MERGEFORMAT.
     */
    public final static String MERGEFIELD_SEPARATOR = "\\*";
    
    /**
     * The leading dot makes this path relative to whatever context node it is evaluated from, and
     * it matches simple fields at any depth below that node.
     */
    public final static String XPATH_INNER_MERGE_FIELD =
            ".//w:fldSimple["
            + "contains(@w:instr,'MERGEFIELD') and "
            + "contains(@w:instr,'tag:')"
            + "]";
    
    public final static String XPATH_OPEN_TAG_MERGE_FIELD =
            "w:wordDocument/w:body//w:p/w:fldSimple["
            + "contains(@w:instr,'MERGEFIELD') and "
            + "contains(@w:instr,'<tag:')"
            + "]";
    
    /**
     * This matches both opening and closing tags, because "tag:" is a substring of both "<tag:"
     * and "</tag:".
     */
    public final static String XPATH_ALL_TAG_MERGE_FIELD =
            "w:wordDocument/w:body//w:p/w:fldSimple["
            + "contains(@w:instr,'MERGEFIELD') and "
            + "contains(@w:instr,'tag:')"
            + "]";
    
    public final static String XPATH_CLOSE_TAG_MERGE_FIELD =
            "w:wordDocument/w:body//w:p/w:fldSimple["
            + "contains(@w:instr,'MERGEFIELD') and "
            + "contains(@w:instr,'</tag:')"
            + "]";
    
    /**
     * Complex fields are matched on their text content rather than an attribute, and at any depth
     * below the paragraph, for example inside a w:r run.
     */
    public final static String XPATH_ALL_TAG_COMPLEX_MERGE_FIELD =
            "w:wordDocument/w:body//w:p//w:instrText["
            + "contains(.,'MERGEFIELD') and "
            + "contains(.,'tag:')"
            + "]";
}
