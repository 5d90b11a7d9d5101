/*
 * Converts small ODT documents to PDF with OOConverter and checks that their text survives in the
 * PDF. One test converts locally against the office port, and another goes through the conversion
 * service hosted in-process by OOConvServiceTest.host. An unknown target extension must fail with
 * a coded ReportGenerationException.
 */
package com.ssm.common.oo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.oo.ws.OOConvServiceTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

/**
 * Needs the office listening on 127.0.0.1:8100 (see README).
 */
public class OOConverterTest {

	/**
	 * "Y" selects local generation; the host and port match the office listener.
	 */
	private static OOConverter localConverter() {
		OOConverter converter = new OOConverter();
		converter.setIsGenerateLocal("Y");
		converter.setOpenOfficeHost("127.0.0.1");
		converter.setOpenOfficeListeningPort(8100);
		return converter;
	}

	@Test
	public void convertsOdtToPdfLocally() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		localConverter().convert(new ByteArrayInputStream(Odt.text("Hello converter")), pdf, "pdf");
		assertTrue(Odt.pdfText(pdf.toByteArray()).indexOf("Hello converter") >= 0);
	}

	@Test
	public void convertsThroughTheShippedServiceEndpoint() throws Exception {
		// OOConfig.properties names the service on 127.0.0.1:8080
		Server server = OOConvServiceTest.host(8080);
		try {
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			// Unlike localConverter, no options are set, so this converter uses its configured
			// service.
			new OOConverter().convert(new ByteArrayInputStream(Odt.text("Hello service")), pdf, "pdf");
			assertTrue(Odt.pdfText(pdf.toByteArray()).indexOf("Hello service") >= 0);
		} finally {
			// Stops the hosted service even when the conversion or assertion fails.
			server.stop();
		}
	}

	@Test
	public void refusesUnknownExtension() throws Exception {
		try {
			localConverter().convert(new ByteArrayInputStream(Odt.text("x")), new ByteArrayOutputStream(), "xyz");
			fail();
		} catch (ReportGenerationException e) {
			// The error code names the failure, and the first object argument carries the rejected
			// extension.
			assertEquals("err.report.unsupported.format", e.getErrCode());
			assertEquals("xyz", e.getObject()[0]);
		}
	}
}
