/*
 * Typed shortcuts for UnoRuntime.queryInterface: each method asks a UNO object for one interface
 * and casts the result. The result is null when the object does not offer that interface, so a
 * caller that chains a further call on it relies on the object supporting the interface.
 */
package com.ssm.common.openoffice;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.table.XCell;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTablesSupplier;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XReplaceable;
import com.sun.star.view.XSelectionSupplier;
import com.sun.star.uno.UnoRuntime;

/**
 * Typed UnoRuntime.queryInterface: each method returns the object's interface, or null when it
 * does not offer it.
 */
public class QI {

	/**
	 * Gives access to a UNO object's properties by name.
	 */
	public static XPropertySet XPropertySet(Object obj) {
		return (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, obj);
	}

	public static XServiceInfo XServiceInfo(Object obj) {
		return (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, obj);
	}

	public static XTextDocument XTextDocument(Object obj) {
		return (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, obj);
	}

	public static XStorable XStorable(Object obj) {
		return (XStorable) UnoRuntime.queryInterface(XStorable.class, obj);
	}

	public static XCloseable XCloseable(Object obj) {
		return (XCloseable) UnoRuntime.queryInterface(XCloseable.class, obj);
	}

	/**
	 * DocumentDispatch reaches a document's current controller through this view of the document.
	 */
	public static XModel XModel(Object obj) {
		return (XModel) UnoRuntime.queryInterface(XModel.class, obj);
	}

	/**
	 * Applied to a controller, it gives the view cursor that DocumentDispatch moves to select text
	 * ranges.
	 */
	public static XTextViewCursorSupplier XTextViewCursorSupplier(Object obj) {
		return (XTextViewCursorSupplier) UnoRuntime.queryInterface(XTextViewCursorSupplier.class, obj);
	}

	/**
	 * Applied to a controller, it gives the selection that DocumentDispatch sets to a table cell
	 * range.
	 */
	public static XSelectionSupplier XSelectionSupplier(Object obj) {
		return (XSelectionSupplier) UnoRuntime.queryInterface(XSelectionSupplier.class, obj);
	}

	public static XIndexAccess XIndexAccess(Object obj) {
		return (XIndexAccess) UnoRuntime.queryInterface(XIndexAccess.class, obj);
	}

	public static XComponentLoader XComponentLoader(Object obj) {
		return (XComponentLoader) UnoRuntime.queryInterface(XComponentLoader.class, obj);
	}

	public static XReplaceable XReplaceable(Object obj) {
		return (XReplaceable) UnoRuntime.queryInterface(XReplaceable.class, obj);
	}

	public static XTextRange XTextRange(Object obj) {
		return (XTextRange) UnoRuntime.queryInterface(XTextRange.class, obj);
	}

	public static XTextTable XTextTable(Object obj) {
		return (XTextTable) UnoRuntime.queryInterface(XTextTable.class, obj);
	}

	public static XCell XCell(Object obj) {
		return (XCell) UnoRuntime.queryInterface(XCell.class, obj);
	}

	public static XTextTablesSupplier XTextTablesSupplier(Object obj) {
		return (XTextTablesSupplier) UnoRuntime.queryInterface(XTextTablesSupplier.class, obj);
	}
}
