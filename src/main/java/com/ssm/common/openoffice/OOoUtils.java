/*
 * Static helpers for working with office documents through the UNO API. They read and write object
 * properties, wrapping failures in ReportGenerationException, and load a new, existing or template
 * text document through a component loader. They also store a document into a Java OutputStream
 * and then close it, and replace the text between two ranges by moving the view cursor and
 * rewriting the current selection. A typical flow loads a document, changes it, then calls
 * saveDocument last, because saving always closes the document, even when the store fails.
 */
package com.ssm.common.openoffice;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.constant.LoadDocumentProperty;
import com.ssm.common.openoffice.constant.LoadDocumentPropertyValue;
import com.sun.star.beans.Property;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.beans.XPropertySetInfo;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lib.uno.adapter.OutputStreamToXOutputStreamAdapter;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XCloseable;
import com.sun.star.view.XSelectionSupplier;

import java.io.OutputStream;

/**
 * Holds only static methods; the private constructor blocks instances.
 */
public final class OOoUtils {
	private OOoUtils() {}


	/**
	 * Prints each property as name=value on standard output; exceptions from getPropertyValue pass
	 * through unwrapped.
	 */
	public static void displayPropertySet(Object obj) throws Exception {
		XPropertySet xPropertySet = QI.XPropertySet(obj);
		XPropertySetInfo info = xPropertySet.getPropertySetInfo();
		Property[] ps= info.getProperties();
		for(int i=0;i<ps.length;i++) {
			System.out.print(ps[i].Name);
			System.out.print("=");
			System.out.println(xPropertySet.getPropertyValue(ps[i].Name));
		}
	}

	public static PropertyValue makePropertyValue(String propertyName, int value) {
		return makePropertyValue(propertyName, new Integer(value));
	}

	public static PropertyValue makePropertyValue(String propertyName, boolean value) {
		return makePropertyValue(propertyName, new Boolean(value));
	}

	public static PropertyValue makePropertyValue(String propertyName, Object value) {
		PropertyValue propValue= new PropertyValue();
		propValue.Name= propertyName;
		propValue.Value= value;
		return propValue;
	}

	public static void setIntProperty(Object obj, String propName, int value) throws ReportGenerationException {
		setProperty(obj, propName, new Integer(value));
	}

	/**
	 * Gives 0 when the value is null or not an Integer, so a stored 0 and a missing or differently
	 * typed value look the same; a failed read still throws.
	 */
	public static int getIntProperty(Object obj, String propName) throws ReportGenerationException {
		Object value= getProperty(obj, propName);
		if(value != null && value instanceof Integer) {
			Integer intValue = (Integer) value;
			return intValue.intValue();
		}
		return 0;
	}

	public static void setBooleanProperty(Object obj, String propName, boolean value) throws ReportGenerationException {
		setProperty(obj, propName, new Boolean(value));
	}

	/**
	 * Gives false for a null or non-Boolean value, so false can also mean absent.
	 */
	public static boolean getBooleanProperty(Object obj, String propName) throws ReportGenerationException {
		Object value= getProperty(obj, propName);
		if(value != null && value instanceof Boolean) {
			Boolean booleanValue = (Boolean) value;
			return booleanValue.booleanValue();
		}
		return false;
	}

	public static void setStringProperty(Object obj, String propName, String value) throws ReportGenerationException {
		setProperty(obj, propName, value);
	}

	/**
	 * Gives an empty string for a null or non-String value, never null.
	 */
	public static String getStringProperty(Object obj, String propName) throws ReportGenerationException {
		Object value= getProperty(obj, propName);
		if(value != null && value instanceof String) {
			return (String) value;
		}
		return "";
	}

	public static void setProperty(Object obj, String propName, Object value) throws ReportGenerationException {
		XPropertySet propertySet;

		// An object that already implements XPropertySet is cast directly; any other object is
		// queried for the interface.
		if(obj instanceof XPropertySet) {
			propertySet= (XPropertySet)obj;
		}
		else {
			propertySet= QI.XPropertySet(obj);
		}
		try {
			// Unknown property names, vetoed changes and values of the wrong type all surface as
			// exceptions here and are rethrown wrapped.
			propertySet.setPropertyValue(propName, value);
		}
		catch(Exception e) {
			throw new ReportGenerationException(e);
		}
	}

	public static Object getProperty(Object obj, String propName) throws ReportGenerationException {
		XPropertySet propertySet;

		if(obj instanceof XPropertySet) {
			propertySet= (XPropertySet)obj;
		}
		else {
			propertySet= QI.XPropertySet(obj);
		}
		try {
			return propertySet.getPropertyValue(propName);
		}
		catch(Exception e) {
			throw new ReportGenerationException(e);
		}
	}

	public static boolean supportsService(Object object, String serviceName)   {
		XServiceInfo xInfo= QI.XServiceInfo(object);
		return xInfo.supportsService(serviceName);
	}

	public static void displaySupportedServiceNames(Object object)   {
		XServiceInfo xInfo= QI.XServiceInfo(object);
		String[] service= xInfo.getSupportedServiceNames();
		for(int i=0;i<service.length;i++)   {
			System.out.println(service[i]);
		}
	}

	public static XTextDocument makeTempDocument(XComponentLoader mxComponentLoader) throws ReportGenerationException {
		PropertyValue[] prop= new PropertyValue[1];
		// Hidden is set to false, so the new blank document opens visibly, unlike the hidden loads
		// below.
		prop[0]= makePropertyValue(LoadDocumentProperty.HIDDEN, Boolean.FALSE);

		XComponent document= null;
		try {
			document= mxComponentLoader.loadComponentFromURL(LoadDocumentPropertyValue.URL_NEW_DOC, LoadDocumentPropertyValue.TARGET_BLANK, 0, prop);
		}
		catch(Exception e) {
			throw new ReportGenerationException(e, "err.report.create.temp.doc.fail");
		}
		// loadComponentFromURL can return null without throwing, so this is checked apart from the
		// catch; both failures give the same message key.
		if(document == null)   {
			throw new ReportGenerationException("err.report.create.temp.doc.fail");
		}
		return QI.XTextDocument(document);
	}

	public static XTextDocument loadDocument(XComponentLoader mxComponentLoader, String fileURL) throws ReportGenerationException {
		XComponent document= null;

		try {
			// Loads the file hidden, so it can be edited in the background without showing a
			// window.
			document= mxComponentLoader.loadComponentFromURL(fileURL, LoadDocumentPropertyValue.TARGET_BLANK, 0, new PropertyValue[]{makePropertyValue(LoadDocumentProperty.HIDDEN, Boolean.TRUE)});
		}
		catch(Exception e) {
			throw new ReportGenerationException(e, "err.report.load.doc.fail");
		}
		if(document == null)   {
			throw new ReportGenerationException("err.report.load.doc.fail");
		}
		return QI.XTextDocument(document);
	}

	public static XTextDocument loadDocumentAsTemplate(XComponentLoader mxComponentLoader, String fileURL) throws ReportGenerationException {
		PropertyValue[] prop= new PropertyValue[2];
		int i= 0;
		prop[i++]= makePropertyValue(LoadDocumentProperty.HIDDEN, Boolean.TRUE);
		// AsTemplate opens the file as a new untitled document based on it, so later stores never
		// write back to the template file.
		prop[i++]= makePropertyValue(LoadDocumentProperty.AS_TEMPLATE, Boolean.TRUE);

		XComponent document= null;
		try {
			document= mxComponentLoader.loadComponentFromURL(fileURL, LoadDocumentPropertyValue.TARGET_BLANK, 0, prop);
		}
		catch(Exception e) {
			throw new ReportGenerationException(e, "err.report.load.doc.fail");
		}
		if(document == null)   {
			throw new ReportGenerationException("err.report.load.doc.fail");
		}
		return QI.XTextDocument(document);
	}

	public static void saveDocument(OutputStream outputStream, String filterName, XTextDocument document) throws ReportGenerationException {
		XStorable storable= null;
		try {
			storable= QI.XStorable(document);
			try {
				// Stores through the private stream URL with the filter named by filterName,
				// passing the Java stream wrapped as a UNO output stream; storeToURL leaves the
				// document's own location unchanged.
				storable.storeToURL(LoadDocumentPropertyValue.URL_PRIVATE_STREAM,  new PropertyValue[]{makePropertyValue(LoadDocumentProperty.FILTER_NAME, filterName),
						makePropertyValue(LoadDocumentProperty.OUTPUT_STREAM, new OutputStreamToXOutputStreamAdapter(outputStream))});
			}
			catch(Exception e) {
				throw new ReportGenerationException(e, "err.report.save.doc.fail");
			}
		}
		finally {
			// The document is closed whether or not the store succeeded, so callers must not use
			// it after this call. If fetching XStorable throws first, nothing is closed.
			if(storable != null) {
				// close the document after storing; dispose it if it cannot be closed
				{
					XCloseable xCloseable= QI.XCloseable(storable);
					if(xCloseable != null) {
						try {
							// false keeps ownership here if a close listener vetoes; the resulting
							// exception is swallowed, which leaves that document open.
							xCloseable.close(false);
						}
						catch(Exception e) {
							// failure to close is ignored
						}
					}
					else   {
						// Used only when the document offers no XCloseable; dispose releases it
						// directly.
						XComponent xComp= (XComponent)UnoRuntime.queryInterface(XComponent.class, storable);
						xComp.dispose();
					}
				}
			}
		}
	}

	/**
	 * A null start or end range stands for the start or end of the whole text. The method works
	 * through the current controller's view cursor, so the document needs a view, as the loaders
	 * above give.
	 */
	public static void selectNReplace(XTextDocument src, XTextRange srcStartRange, XTextRange srcEndRange, String replaceWithStr, XMultiComponentFactory mxMCF) throws ReportGenerationException {
		if(srcStartRange == null) {
			srcStartRange= src.getText().getStart();
		}
		if(srcEndRange == null) {
			srcEndRange= src.getText().getEnd();
		}
		XModel srcXModel= QI.XModel(src);
		XTextViewCursorSupplier srcXViewCursorSupplier= QI.XTextViewCursorSupplier(srcXModel.getCurrentController());
		XTextViewCursor srcXViewCursor= srcXViewCursorSupplier.getViewCursor();
		// The first jump collapses the cursor at the start; the second, with expand set to true,
		// stretches the selection to the end range.
		srcXViewCursor.gotoRange(srcStartRange, false);
		srcXViewCursor.gotoRange(srcEndRange, true);

		XSelectionSupplier xSelectionSupplier= QI.XSelectionSupplier(srcXModel.getCurrentController());
		// The selection is read back as an indexed collection, because a text selection can hold
		// more than one range.
		XIndexAccess xIndexAccess= QI.XIndexAccess(xSelectionSupplier.getSelection());

		int count= xIndexAccess.getCount();
		// With an empty selection nothing is replaced. Otherwise every selected range gets the
		// whole replacement string, so two ranges would receive two copies.
		if(count > 0)   {
			try {
				for(int i=0;i<count;i++)   {
					XTextRange xTextRange= (XTextRange)UnoRuntime.queryInterface(XTextRange.class, xIndexAccess.getByIndex(i));
					xTextRange.setString(replaceWithStr);
				}
			}
			catch(Exception e) {
				throw new ReportGenerationException(e);
			}
		}

	}
}
