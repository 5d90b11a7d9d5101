/*
 * Names the text-range properties IterateTag reads to find the table and cell that hold a tag.
 */
package com.ssm.common.openoffice.constant;

public final class XTextRangeProperty {

    public static final String TEXT_TABLE = "TextTable";
    public static final String Cell       = "Cell";

    private XTextRangeProperty() {

    }
}
