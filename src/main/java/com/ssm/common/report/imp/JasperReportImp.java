/*
 * Adapts JasperReports to ReportGeneration: a template stream is compiled into a serialized report
 * written to the caller's stream, and such a compiled stream is later read back as a JasperReport;
 * both paths turn engine failures into ReportGenerationException.
 */
package com.ssm.common.report.imp;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.report.ReportExceptionCode;
import com.ssm.common.report.ReportGeneration;

import java.io.InputStream;
import java.io.OutputStream;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

public class JasperReportImp implements ReportGeneration {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ssm.common.report.ReportGeneration#validateNCompileTemplate(java.io.InputStream,
	 *      java.io.OutputStream)
	 */
	public void validateNCompileTemplate(final InputStream templateIS, OutputStream compileOS)
			throws ReportGenerationException {
		try {
			// Reads the template from templateIS and writes the compiled report to compileOS; any
			// exception, checked or unchecked, is wrapped with the compilation error code.
			JasperCompileManager.compileReportToStream(templateIS, compileOS);
		} catch (Exception e) {
			throw new ReportGenerationException(e, ReportExceptionCode.TEMPLATE_COMPILATION_ERROR);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ssm.common.report.ReportGeneration#getEngineType()
	 */
	public String getEngineType() {
		return "J";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ssm.common.report.ReportGeneration#loadTemplate(java.io.InputStream)
	 */
	public Object loadTemplate(InputStream in) throws ReportGenerationException {
		try {
			// If the stream holds some other object, the cast throws ClassCastException, which the
			// JRException handler does not catch.
			return (JasperReport) JRLoader.loadObject(in);
		} catch (JRException e) {
			throw new ReportGenerationException(e.getMessage(), e);
		}
	}

}
