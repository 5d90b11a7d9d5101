/*
 * Names the cell property IterateTag reads to get a cell's name, such as B3.
 */
package com.ssm.common.openoffice.constant;

public final class XCellProperty {

    public static final String CELL_NAME = "CellName";

    private XCellProperty() {

    }
}
