/*
 * Collects the string error keys, all under err.report, that report failures are raised with; the
 * class only holds constants and cannot be instantiated, and JasperReportImp passes
 * TEMPLATE_COMPILATION_ERROR to ReportGenerationException when a template fails to compile.
 */
package com.ssm.common.report;

/**
 * Report exception error code
 */
public final class ReportExceptionCode {

	public static final String REPORT_GENERATION_ERROR = "err.report.generation";

	public static final String REPORT_LOAD_DOC_FAIL = "err.report.load.doc.fail";

	public static final String REPORT_CREATE_TEMP_DOC_FAIL = "err.report.create.temp.doc.fail";

	public static final String REPORT_LOAD_TEMPLATE_FAIL = "err.report.load.template.doc.fail";

	public static final String REPORT_SAVE_DOC_FAIL = "err.report.save.doc.fail";

	public static final String UNABLE_TO_GET_PARAMETER_NAME = "err.report.unable.to.get.parameter.name";

	/**
	 * The Jasper handler raises this for any exception thrown while it compiles a template.
	 */
	public static final String TEMPLATE_COMPILATION_ERROR = "err.report.template.compilation.error";

	public static final String TEMPLATE_VALIDATION_ERROR = "err.report.template.validation.error";

	public static final String UNSUPPORTED_FORMAT = "err.report.unsupported.format";

	// private constructor
	private ReportExceptionCode() {
	}

}
