package com.ssm.common.report.tag;

import com.ssm.common.exception.ReportGenerationException;

/**
 * Template tag validation failure; the code is one of the TagExceptionCode keys, with optional
 * message arguments.
 */
public class TagValidationException extends ReportGenerationException {

	/**
	 * @param code
	 */
	public TagValidationException(String code) {
		super(code);
	}

	/**
	 * @param code
	 * @param args
	 */
	public TagValidationException(String code, Object[] args) {
		super(code, args);
	}

	/**
	 * @param code
	 * @param arg
	 */
	public TagValidationException(String code, Object arg) {
		super(code, arg);
	}
}
