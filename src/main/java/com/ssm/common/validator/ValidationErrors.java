/*
 * Holds the errors of one validation in a Struts ActionMessages while answering Spring's Errors
 * interface over the same store. Field errors are stored under the nested path plus the field
 * name, and global errors under GLOBAL_MESSAGE. On each call, the read methods rebuild Spring
 * ObjectError and FieldError objects from the stored message keys and arguments, so default
 * messages and rejected values are not kept.
 */
package com.ssm.common.validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.validation.Errors;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

/**
 * The errors of one validation: Struts validation routines add to it as ActionMessages, and the
 * Spring Validator rejects into it as Errors. Global errors are kept under GLOBAL_MESSAGE.
 */
public class ValidationErrors extends ActionMessages implements Errors {

	private static final long serialVersionUID = 1L;

	private static final String OBJECT_NAME = "validatingObj";

	/**
	 * Prefix for field keys, either empty or ending in the separator, as in "address.".
	 */
	private String nestedPath = "";

	public String getObjectName() {
		return OBJECT_NAME;
	}

	public void setNestedPath(String path) {
		nestedPath = path == null ? "" : path;
	}

	public String getNestedPath() {
		return nestedPath;
	}

	public void pushNestedPath(String subPath) {
		// Pushing "address" onto "" gives "address.", and pushing "line" onto that gives
		// "address.line.".
		nestedPath = nestedPath + subPath + NESTED_PATH_SEPARATOR;
	}

	public void popNestedPath() throws IllegalStateException {
		// Searching from length-2 skips the trailing separator: "address.line." finds index 7 and
		// pops to "address.", while "address." finds none and pops to "".
		int index = nestedPath.lastIndexOf(NESTED_PATH_SEPARATOR, nestedPath.length() - 2);
		if (nestedPath.length() == 0) {
			throw new IllegalStateException("Cannot pop nested path: no nested path on stack");
		}
		nestedPath = index < 0 ? "" : nestedPath.substring(0, index + 1);
	}

	public void reject(String errorCode) {
		reject(errorCode, null, null);
	}

	public void reject(String errorCode, String defaultMessage) {
		reject(errorCode, null, defaultMessage);
	}

	public void reject(String errorCode, Object[] errorArgs, String defaultMessage) {
		// Only the code and the arguments are stored; the default message is dropped.
		add(GLOBAL_MESSAGE, new ActionMessage(errorCode, errorArgs));
	}

	public void rejectValue(String field, String errorCode) {
		rejectValue(field, errorCode, null, null);
	}

	public void rejectValue(String field, String errorCode, String defaultMessage) {
		rejectValue(field, errorCode, null, defaultMessage);
	}

	public void rejectValue(String field, String errorCode, Object[] errorArgs, String defaultMessage) {
		add(nestedPath + field, new ActionMessage(errorCode, errorArgs));
	}

	public void addAllErrors(Errors errors) {
		for (Iterator iter = errors.getAllErrors().iterator(); iter.hasNext();) {
			ObjectError error = (ObjectError) iter.next();
			// Field errors keep their own field name, without this object's nested path; all other
			// errors go under GLOBAL_MESSAGE.
			String property = error instanceof FieldError ? ((FieldError) error).getField() : GLOBAL_MESSAGE;
			add(property, new ActionMessage(error.getCode(), error.getArguments()));
		}
	}

	public boolean hasErrors() {
		return !isEmpty();
	}

	public int getErrorCount() {
		return size();
	}

	public List getAllErrors() {
		// getGlobalErrors builds a new list, so appending the field errors leaves the stored
		// messages untouched; global errors come first.
		List errors = getGlobalErrors();
		errors.addAll(getFieldErrors());
		return errors;
	}

	public boolean hasGlobalErrors() {
		return size(GLOBAL_MESSAGE) > 0;
	}

	public int getGlobalErrorCount() {
		return size(GLOBAL_MESSAGE);
	}

	public List getGlobalErrors() {
		return toErrors(GLOBAL_MESSAGE);
	}

	public ObjectError getGlobalError() {
		List errors = getGlobalErrors();
		return errors.isEmpty() ? null : (ObjectError) errors.get(0);
	}

	public boolean hasFieldErrors() {
		return getFieldErrorCount() > 0;
	}

	public int getFieldErrorCount() {
		return size() - size(GLOBAL_MESSAGE);
	}

	public List getFieldErrors() {
		List errors = new ArrayList();
		// Every property other than GLOBAL_MESSAGE holds field errors.
		for (Iterator iter = properties(); iter.hasNext();) {
			String property = (String) iter.next();
			if (!GLOBAL_MESSAGE.equals(property)) {
				errors.addAll(toErrors(property));
			}
		}
		return errors;
	}

	public FieldError getFieldError() {
		List errors = getFieldErrors();
		return errors.isEmpty() ? null : (FieldError) errors.get(0);
	}

	public boolean hasFieldErrors(String field) {
		return getFieldErrorCount(field) > 0;
	}

	public int getFieldErrorCount(String field) {
		// The field is looked up under the current nested path.
		return size(nestedPath + field);
	}

	public List getFieldErrors(String field) {
		return toErrors(nestedPath + field);
	}

	public FieldError getFieldError(String field) {
		List errors = getFieldErrors(field);
		return errors.isEmpty() ? null : (FieldError) errors.get(0);
	}

	public Object getFieldValue(String field) {
		// Values are not tracked, so there is no rejected value to return.
		return null;
	}

	public Class getFieldType(String field) {
		return null;
	}

	private List toErrors(String property) {
		List errors = new ArrayList();
		for (Iterator iter = get(property); iter.hasNext();) {
			ActionMessage message = (ActionMessage) iter.next();
			String[] codes = new String[] {message.getKey()};
			// Each message becomes an error with its key as the single code, its values as
			// arguments and no default message; field errors also get a null rejected value and no
			// binding failure.
			errors.add(GLOBAL_MESSAGE.equals(property)
					? new ObjectError(OBJECT_NAME, codes, message.getValues(), null)
					: new FieldError(OBJECT_NAME, property, null, false, codes, message.getValues(), null));
		}
		return errors;
	}
}
