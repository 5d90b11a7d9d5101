/*
 * Tests both steps of JasperReportImp. validateNCompileTemplate compiles a JRXML stream and writes
 * the result, and loadTemplate reads those bytes back as a JasperReport. The loaded report is
 * filled with a title parameter over an empty data source to show it works. Broken input at either
 * step must raise ReportGenerationException.
 */
package com.ssm.common.report.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.report.ReportExceptionCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;

import org.junit.Test;

public class JasperReportImpTest {

    @Test
    public void compilesAndLoadsTemplate() throws Exception {
        JasperReportImp imp = new JasperReportImp();
        ByteArrayOutputStream compiled = new ByteArrayOutputStream();
        // The compiled bytes feed loadTemplate directly, so the two methods must agree on the
        // stored form.
        imp.validateNCompileTemplate(getClass().getResourceAsStream("/wordpdf/small.jrxml"), compiled);

        JasperReport report = (JasperReport) imp.loadTemplate(new ByteArrayInputStream(compiled.toByteArray()));

        assertEquals("small", report.getName());
        Map params = new HashMap();
        params.put("title", "world");
        // JREmptyDataSource with no argument supplies one record, so a page is produced for the
        // text field built from the title.
        JasperPrint print = JasperFillManager.fillReport(report, params, new JREmptyDataSource());
        // The first element of the first page is expected to be that text field, so title world
        // prints Hello world.
        assertEquals("Hello world", ((JRPrintText) ((JRPrintPage) print.getPages().get(0))
            .getElements().get(0)).getText());
    }

    @Test
    public void rejectsBrokenTemplateAndStream() throws Exception {
        JasperReportImp imp = new JasperReportImp();
        try {
            // A root element with nothing else fails to compile and must be reported with
            // TEMPLATE_COMPILATION_ERROR.
            imp.validateNCompileTemplate(new ByteArrayInputStream("<jasperReport/>".getBytes()), new ByteArrayOutputStream());
            fail();
        } catch (ReportGenerationException e) {
            assertEquals(ReportExceptionCode.TEMPLATE_COMPILATION_ERROR, e.getErrCode());
        }
        try {
            // Plain text cannot be loaded as a report; only the exception type is checked here,
            // not its code.
            imp.loadTemplate(new ByteArrayInputStream("no object".getBytes()));
            fail();
        } catch (ReportGenerationException e) {
            // expected
        }
    }
}
