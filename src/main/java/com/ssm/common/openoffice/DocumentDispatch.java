package com.ssm.common.openoffice;

import com.ssm.common.exception.ReportGenerationException;
import com.sun.star.datatransfer.XTransferable;
import com.sun.star.datatransfer.XTransferableSupplier;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.table.XCellRange;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.uno.UnoRuntime;

/**
 * Copies parts of one document into another through the office's own copy and paste: the source
 * is selected in its view and taken as a transferable, which is then inserted over the selection
 * made in the destination's view.
 */
public class DocumentDispatch {

	/**
	 * Copies src[srcStart..srcEnd] to the end of dest when destStart is null, else over
	 * dest[destStart..destEnd].
	 */
	public static void selectNCopyNPaste(XTextDocument src, XTextRange srcStart, XTextRange srcEnd,
			XTextDocument dest, XTextRange destStart, XTextRange destEnd, XMultiComponentFactory mxMCF)
			throws ReportGenerationException {
		// Order matters. The transferable is taken from the current selection, so the source is
		// selected before the copy and the destination only after it.
		selectRange(src, srcStart, srcEnd);
		XTransferable transferable = copy(src);
		if (destStart == null) {
			// Collapsing the selection at the end of the text makes the paste append rather than
			// replace.
			selectRange(dest, dest.getText().getEnd(), dest.getText().getEnd());
		} else {
			selectRange(dest, destStart, destEnd);
		}
		paste(dest, transferable);
	}

	/**
	 * Copies the whole src table to the end of dest when destTable is null, else over destTable,
	 * which first grows to the row count of srcTable.
	 */
	public static void selectNCopyNReplaceTable(XTextDocument src, XTextTable srcTable, XTextDocument dest,
			XTextTable destTable, XMultiComponentFactory mxMCF) throws ReportGenerationException {
		// Rows 0 to the row count select the whole table.
		select(src, rows(srcTable, 0, srcTable.getRows().getCount()));
		XTransferable transferable = copy(src);
		if (destTable == null) {
			selectRange(dest, dest.getText().getEnd(), dest.getText().getEnd());
		} else {
			// a paste fills only the selected cells
			int extraRows = srcTable.getRows().getCount() - destTable.getRows().getCount();
			// destTable never shrinks. Rows beyond the source's count stay in place and are still
			// selected.
			if (extraRows > 0) {
				destTable.getRows().insertByIndex(destTable.getRows().getCount(), extraRows);
			}
			select(dest, rows(destTable, 0, destTable.getRows().getCount()));
		}
		paste(dest, transferable);
	}

	/**
	 * Copies noOfRows rows of srcTable from srcRow over the rows of destTable from destRow (row
	 * indexes from 0).
	 */
	public static void selectNCopyNPasteTableRow(XTextDocument src, XTextTable srcTable, int srcRow,
			XTextDocument dest, XTextTable destTable, int destRow, int noOfRows, XMultiComponentFactory mxMCF)
			throws ReportGenerationException {
		select(src, rows(srcTable, srcRow, noOfRows));
		XTransferable transferable = copy(src);
		select(dest, rows(destTable, destRow, noOfRows));
		paste(dest, transferable);
	}

	private static Object rows(XTextTable table, int row, int noOfRows) {
		// The last column letter comes from the column count: 3 columns give C.
		String lastColumn = String.valueOf((char) ('A' + table.getColumns().getCount() - 1));
		// Cell names count rows from 1. Example: row 2 with noOfRows 3 on a three-column table
		// gives A3:C5.
		String rangeName = new StringBuffer("A").append(row + 1).append(':').append(lastColumn)
				.append(row + noOfRows).toString();
		return ((XCellRange) UnoRuntime.queryInterface(XCellRange.class, table)).getCellRangeByName(rangeName);
	}

	private static void selectRange(XTextDocument doc, XTextRange start, XTextRange end) {
		XTextViewCursor viewCursor = QI.XTextViewCursorSupplier(QI.XModel(doc).getCurrentController()).getViewCursor();
		// The first move does not extend and the second does, so the selection spans start to end.
		viewCursor.gotoRange(start, false);
		viewCursor.gotoRange(end, true);
	}

	private static void select(XTextDocument doc, Object selection) throws ReportGenerationException {
		try {
			QI.XSelectionSupplier(QI.XModel(doc).getCurrentController()).select(selection);
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			throw new ReportGenerationException(e, "err.report.generation");
		}
	}

	private static XTransferableSupplier transferableSupplier(XTextDocument doc) {
		// Copy and paste both go through the document's current controller, so the document needs
		// one.
		return (XTransferableSupplier) UnoRuntime.queryInterface(XTransferableSupplier.class,
				QI.XModel(doc).getCurrentController());
	}

	private static XTransferable copy(XTextDocument doc) {
		return transferableSupplier(doc).getTransferable();
	}

	private static void paste(XTextDocument doc, XTransferable transferable) throws ReportGenerationException {
		try {
			transferableSupplier(doc).insertTransferable(transferable);
		} catch (com.sun.star.datatransfer.UnsupportedFlavorException e) {
			throw new ReportGenerationException(e, "err.report.generation");
		}
	}
}
