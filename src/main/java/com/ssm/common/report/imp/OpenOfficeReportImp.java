/*
 * Handles OpenOffice templates, which need no compiling: validation runs a fresh TemplateResolver
 * over the template bytes and then copies those same bytes to the output. Loading only buffers the
 * stream into a byte array, and that array serves as the loaded template.
 */
package com.ssm.common.report.imp;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.openoffice.TemplateResolver;
import com.ssm.common.report.ReportGeneration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class OpenOfficeReportImp implements ReportGeneration {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ssm.common.report.ReportGeneration#validateNCompileTemplate(java.io.InputStream,
	 *      java.io.OutputStream)
	 */
	public void validateNCompileTemplate(final InputStream templateIS, OutputStream compileOS)
			throws ReportGenerationException {
		// A new resolver is built and set up on every call, so separate validations share no
		// resolver state.
		TemplateResolver ts = new TemplateResolver();
		ts.setup();
		try {
			// The template is buffered because it is used twice, once by the resolver and once for
			// the output write.
			byte[] templateBytesArray = IOUtils.toByteArray(templateIS);
			ts.loadTemplate(templateBytesArray, "test");
			ts.templateValidation();
			compileOS.write(templateBytesArray);
		} catch (IOException e) {
			// Only I/O failures are wrapped here; an unchecked exception from the resolver passes
			// through unchanged.
			throw new ReportGenerationException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ssm.common.report.ReportGeneration#getEngineType()
	 */
	public String getEngineType() {
		return "O";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ssm.common.report.ReportGeneration#loadTemplate(java.io.InputStream)
	 */
	public Object loadTemplate(InputStream in) throws ReportGenerationException {

		try {
			return IOUtils.toByteArray(in);
		} catch (IOException e) {
			throw new ReportGenerationException(e.getMessage(), e);
		}

	}

}
