/*
 * Builds a one-sheet workbook in memory with JExcelAPI and reads it back through ExcelCell. The
 * typed getters are checked by sheet name and A1-style cell names, including blank, missing and
 * non-date cells. A second test checks column-letter and row arithmetic in CellLoc and ExcelCell.
 */
package com.ssm.common.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

import jxl.Workbook;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;

public class ExcelCellTest {

    @Test
    public void readsCellsOfSheet() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook wb = Workbook.createWorkbook(out);
        WritableSheet sheet = wb.createSheet("data", 0);
        sheet.addCell(new Label(0, 0, "Name x"));
        sheet.addCell(new Number(1, 0, -5));
        // Stored as text. getFloat reads it as -1234.5: the parentheses mark a negative and the
        // comma grouping is dropped.
        sheet.addCell(new Label(2, 0, "(1,234.5)"));
        sheet.addCell(new DateTime(3, 0, new SimpleDateFormat("yyyy-MM-dd").parse("2020-12-25"),
            new WritableCellFormat(new DateFormat("dd/MM/yyyy"))));
        sheet.addCell(new Label(4, 0, "not a date"));
        // A2 holds only a space. B2 is never written, and getInteger on it gives 0.
        sheet.addCell(new Label(0, 1, " "));
        // The workbook bytes are complete in out only after both write and close.
        wb.write();
        wb.close();

        ExcelCell cell = new ExcelCell(new ByteArrayInputStream(out.toByteArray()));

        assertEquals("Name x", cell.getString("data", "A1"));
        assertEquals(-5L, cell.getLong("data", "B1"));
        assertEquals(-5, cell.getInteger("data", "B1"));
        assertEquals("-5", cell.getNormStr("data", "B1"));
        assertEquals(-1234.5f, cell.getFloat("data", "C1"), 0f);
        assertEquals(0, cell.getInteger("data", "B2"));
        // A blank cell reads as the text "NULL" through getNormStr.
        assertEquals("NULL", cell.getNormStr("data", "A2"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-12-25"), cell.getDate("data", "D1"));
        // E1 holds text that is not a date, and getDate returns null rather than throwing.
        assertNull(cell.getDate("data", "E1"));
    }

    @Test
    public void convertsColumnLetters() {
        // Columns here count from 1: A is 1, Z is 26, AA is 27. So column 27, row 10 gives "AA10",
        // and cellToCr turns it back into 27.
        assertEquals("AA10", CellLoc.crToCell(27, 10));
        assertEquals(27, CellLoc.cellToCr("AA10").getCol());
        // The letters carry like digits: Z plus 1 is AA, and AY plus 1 is AZ. nextRow adds to the
        // row number: 9 plus 2 is 11.
        assertEquals("AA5", ExcelCell.nextColumn("Z5", 1));
        assertEquals("AZ3", ExcelCell.nextColumn("AY3", 1));
        assertEquals("B11", ExcelCell.nextRow("B9", 2));
    }
}
