package com.ssm.common.report;

import com.ssm.common.exception.ReportGenerationException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One implementation per report engine; getEngineType selects the handler, so each engine should
 * return a distinct type code.
 */
public interface ReportGeneration {

	/**
	 * Validate reporting template, if template is valid will compile the template to loadable report
	 * object
	 * 
	 * @param template
	 *            Template to be validate
	 * @param generated
	 *            The compiled template OutputStream
	 * @throws ReportGenerationException
	 *             If the template is invalid
	 */
	void validateNCompileTemplate(final InputStream template, OutputStream generated)
			throws ReportGenerationException;

	/**
	 * Get the report engine type, used to filter the report handler
	 * 
	 * @return Report Engine Type
	 */
	public String getEngineType();

	/**
	 * Load the template with reporting engine
	 * 
	 * @param inputStream
	 *            Report template input stream
	 * @return Compiled report instance
	 * @throws ReportGenerationException
	 *             If failed to load the template
	 */
	public Object loadTemplate(InputStream inputStream) throws ReportGenerationException;

}
