/*
 * Defines the string error codes raised when report template tags fail validation, such as a
 * missing mandatory attribute, an unclosed or mismatched tag, or an invalid solver character; the
 * class cannot be instantiated.
 */
package com.ssm.common.report.tag;

/**
 * Tag Exception Code class
 */
public final class TagExceptionCode {

	public static final String MANDATORY_ATTRIBUTE = "err.report.tag.mandatory.attribute";

	public static final String INVALID_TAG = "err.report.tag.invalid.tag";

	public static final String CLOSING_TAG_REQUIRED = "err.report.tag.closing.tag.required";

	public static final String INVALID_CLOSING_TAG = "err.report.tag.closing.tag.invalid";

	public static final String SIMPLE_TAG_REQUIRED = "err.report.tag.simple.tag.required";

	public static final String INVALID_SOLVER_CHARACTER = "err.report.tag.invalid.solver.character";

	// private constructor
	private TagExceptionCode() {
	}

}
