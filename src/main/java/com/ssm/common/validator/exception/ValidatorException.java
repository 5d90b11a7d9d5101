/*
 * Checked exception carrying the ValidationErrors of a failed validation. No message is passed to
 * the superclass; toString and toErrors both read from the wrapped errors.
 */
package com.ssm.common.validator.exception;

import com.ssm.common.validator.ValidationErrors;

import java.util.Iterator;

public class ValidatorException extends Exception {

	private ValidationErrors validationErrors = null;

	public ValidatorException(final ValidationErrors ve) {
		super();
		this.validationErrors = ve;
	}

	public Iterator toErrors() {
		return this.validationErrors.properties();
	}

	public String toString() {
		return this.validationErrors.toString();
	}
	
	public ValidationErrors getValidationErrors() {
		return this.validationErrors;
	}

}
