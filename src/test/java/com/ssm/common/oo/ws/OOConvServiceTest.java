/*
 * Integration tests that host the conversion service through Axis in Jetty on a free local port
 * and point OOConverterClient at it by rewriting its static END_POINT. A WebserviceListener on
 * port 9080 serves a code factory loaded from test XML and a URI. Tests fill templates, convert to
 * PDF, DOC or RTF, and check code lookups through OOConvUtils, OOConverter and
 * CodeProviderFactoryService. Several tests set the static OOConvUtils.GENERATE_LOCAL flag, and
 * the value stays in force for whatever runs next. startHosts runs once before all tests, and
 * stopHosts puts the endpoint back.
 */
package com.ssm.common.oo.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ssm.base.WebserviceListener;
import com.ssm.common.example.CodeExample;
import com.ssm.common.oo.OOConvUtils;
import com.ssm.common.oo.OOConverter;
import com.ssm.common.oo.Odt;
import com.ssm.common.oo.ws.client.ODTServerToBaseClient;
import com.ssm.common.oo.ws.client.OOConverterClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis.transport.http.AxisServlet;
import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * OOConvService hosted by Axis in Jetty on 127.0.0.1, the office on 127.0.0.1:8100, and the stand-in
 * base application listener on 127.0.0.1:9080 serving a real CodeProviderFactory.
 */
public class OOConvServiceTest {

	/**
	 * Shared by every test; it is started once in startHosts and stopped in stopHosts.
	 */
	private static Server server;

	private static WebserviceListener listener;

	/**
	 * Keeps the END_POINT value from before the tests so stopHosts can restore it for later test
	 * classes.
	 */
	private static String shippedEndPoint;

	/** Axis in Jetty on 127.0.0.1 at port (0: any free one), serving /SSMWebOOConv/services/OOService. */
	public static Server host(int port) throws Exception {
		// Port 0 lets the connector bind any free port. The port actually used is read back with
		// getLocalPort after start.
		Server server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/SSMWebOOConv");
		// With the context path, requests under /SSMWebOOConv/services/ reach AxisServlet.
		context.addServlet(AxisServlet.class, "/services/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	@BeforeClass
	public static void startHosts() throws Exception {
		server = host(0);
		shippedEndPoint = OOConverterClient.END_POINT;
		OOConverterClient.END_POINT = "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort() + "/SSMWebOOConv/services/OOService";
		Map bocs = new HashMap();
		// Objects are published to the listener by key: the code factory under its class name, and
		// a URI under the key uri. describesCodesFromTheBaseApplication calls create on the uri
		// object; java.net.URI lies outside the accepted reply packages, so that reply comes back
		// null.
		bocs.put("com.ssm.common.code.CodeProviderFactory", CodeExample.load("test", "office/codes.xml", "office/system-codes.xml"));
		bocs.put("uri", URI.create("http://127.0.0.1/"));
		listener = new WebserviceListener(bocs);
		// The port is fixed at 9080, so startup fails if another process holds it.
		listener.start("127.0.0.1", 9080);
	}

	@AfterClass
	public static void stopHosts() throws Exception {
		listener.stop();
		server.stop();
		// Restoring END_POINT last leaves the static client at its earlier address for other test
		// classes.
		OOConverterClient.END_POINT = shippedEndPoint;
	}

	/**
	 * The model supplies name, the fruits list, gender code F to be described through the code
	 * factory, and logo_img as the bytes of a 4 by 3 picture, which differs from the 2 by 2 one
	 * packed in the template.
	 */
	private static Map model() throws Exception {
		Map model = new HashMap();
		model.put("name", "Alice");
		model.put("fruits", Arrays.asList(new String[] {"Apple", "Pear"}));
		model.put("gender", "F");
		model.put("logo_img", Odt.png(4, 3));
		return model;
	}

	@Test
	public void echoes() throws Exception {
		// The expected reply is the host, a colon and the echo text with a trailing newline.
		assertEquals("127.0.0.1:Test 1 2 3\n", OOConverterClient.callOOServiceEcho());
	}

	@Test
	public void serviceFillsTemplateWithCodesAndConvertsToPdf() throws Exception {
		// With N the conversion goes through the hosted service. The flag is static and stays set
		// after this test.
		OOConvUtils.GENERATE_LOCAL = "N";
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		new OOConvUtils().resolveAndConvert(new ByteArrayInputStream(Odt.template()), pdf, model(), "pdf");
		String text = Odt.pdfText(pdf.toByteArray());
		// indexOf >= 0 tolerates line breaks and other text the extraction puts around each field.
		// The message argument prints the whole text on failure.
		assertTrue(text, text.indexOf("Name: Alice") >= 0);
		// Each list item is followed by a semicolon, so Apple and Pear become Apple;Pear;.
		assertTrue(text, text.indexOf("Fruits: Apple;Pear;") >= 0);
		// Code F is shown as Female, its description from the code factory.
		assertTrue(text, text.indexOf("Gender: Female") >= 0);
	}

	/** The bytes in two streams one after the other, so available() first tells only the first part. */
	private static InputStream inParts(byte[] bytes) {
		// The first stream holds bytes 0 to 9 and the second holds the rest. A reader that relies
		// on a single available() call therefore sees only 10 bytes. The input must be at least 10
		// bytes long.
		return new SequenceInputStream(new ByteArrayInputStream(bytes, 0, 10), new ByteArrayInputStream(bytes, 10, bytes.length - 10));
	}

	@Test
	public void sendsWholeDocumentsReadInParts() throws Exception {
		OOConvUtils.GENERATE_LOCAL = "N";
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// The same split input is checked first through resolveAndConvert and then through
		// OOConverter directly.
		new OOConvUtils().resolveAndConvert(inParts(Odt.template()), pdf, model(), "pdf");
		assertTrue(Odt.pdfText(pdf.toByteArray()).indexOf("Name: Alice") >= 0);

		OOConverter converter = new OOConverter();
		converter.setOoServiceUrl(OOConverterClient.END_POINT);
		// reset empties the buffer so the second PDF is not appended to the first.
		pdf.reset();
		converter.convert(inParts(Odt.text("Hello in parts")), pdf, "pdf");
		assertTrue(Odt.pdfText(pdf.toByteArray()).indexOf("Hello in parts") >= 0);
	}

	@Test
	public void convertsToTheAskedFormat() throws Exception {
		// This test switches the flag to Y.
		OOConvUtils.GENERATE_LOCAL = "Y";
		ByteArrayOutputStream doc = new ByteArrayOutputStream();
		new OOConvUtils().resolveAndConvert(new ByteArrayInputStream(Odt.template()), doc, model(), "doc");
		// Only the first byte of the DOC output is checked.
		assertEquals((byte) 0xD0, doc.toByteArray()[0]);

		// a template named by file name is read from the template folder (oo.template.path: the working directory)
		File template = File.createTempFile("template", ".odt", new File("target"));
		// The file lies under target, inside the working directory, so its relative path passes
		// the template folder check.
		FileUtils.writeByteArrayToFile(template, Odt.template());
		ByteArrayOutputStream rtf = new ByteArrayOutputStream();
		// getPath keeps the relative form, for example target/template123.odt.
		new OOConvUtils().resolveAndConvert(template.getPath(), rtf, model(), null, "rtf");
		template.delete();
		// ISO-8859-1 maps each byte to one char, so the prefix check sees the raw leading bytes.
		assertTrue(new String(rtf.toByteArray(), "ISO-8859-1").startsWith("{\\rtf"));
	}

	@Test
	public void readsNoTemplateOutsideTheTemplateFolder() throws Exception {
		// This file is created in the system temporary folder, outside the working directory used
		// as the template folder.
		File template = File.createTempFile("template", ".odt");
		FileUtils.writeByteArrayToFile(template, Odt.template());
		try {
			// The absolute path points outside the template folder, so the call must fail, with a
			// FileNotFoundException as its cause.
			new OOConvUtils().resolveAndConvert(template.getAbsolutePath(), new ByteArrayOutputStream(), model(), null, "rtf");
			fail();
		} catch (Exception e) {
			// String.valueOf prints the actual cause, or null, in the failure message.
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof FileNotFoundException);
		} finally {
			template.delete();
		}
	}

	@Test
	public void converterUsesTheServiceWhenNotLocal() throws Exception {
		OOConverter converter = new OOConverter();
		// The converter is pointed at the locally hosted endpoint.
		converter.setOoServiceUrl(OOConverterClient.END_POINT);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		converter.convert(new ByteArrayInputStream(Odt.text("Hello service")), pdf, "pdf");
		assertTrue(Odt.pdfText(pdf.toByteArray()).indexOf("Hello service") >= 0);
	}

	@Test
	public void describesCodesFromTheBaseApplication() throws Exception {
		OOConvUtils.GENERATE_LOCAL = "Y";
		CodeProviderFactoryService service = new CodeProviderFactoryService();
		// getDesc has three outcomes. A known code returns its description. An unknown code, or an
		// unknown code type, returns a fixed message naming what could not be resolved.
		assertEquals("Female", service.getDesc("test.gender", "F", null));
		assertEquals("Cannot resolve code:X, CodeType:test.gender", service.getDesc("test.gender", "X", null));
		assertEquals("Invalid Code Type:test.nosuch", service.getDesc("test.nosuch", "F", null));
		// the reply is read only as codes: java.lang, java.util, java.math, java.sql, messaging and code classes
		assertNull(ODTServerToBaseClient.sendAndRetrieveData("uri", "create", "http://127.0.0.1/"));
	}

	@Test
	public void seesTheRunningOffice() throws Exception {
		// initPropertiesFile reloads the configured settings, undoing any change another test made
		// to OO_CONFIG_CHECK_OO_FILE.
		OOConvUtils.initPropertiesFile();
		assertTrue(OOConvService.isOORunning());
	}

	/**
	 * The script prints 100000 lines before soffice. A check that stopped draining the process
	 * output could block on a full pipe, and the timeout bounds that wait at 60 seconds.
	 */
	@Test(timeout = 60000)
	public void checkReadsALongListing() throws Exception {
		File script = File.createTempFile("check", ".sh");
		// soffice comes only after 100000 lines, so isOORunning can be true only if the whole
		// output is read.
		FileUtils.writeStringToFile(script, "#!/bin/sh\nseq 1 100000\necho soffice\n");
		script.setExecutable(true);
		// The static check setting is pointed at the script, and the finally block restores it
		// through initPropertiesFile.
		OOConvUtils.OO_CONFIG_CHECK_OO_FILE = script.getPath();
		try {
			assertTrue(OOConvService.isOORunning());
		} finally {
			script.delete();
			OOConvUtils.initPropertiesFile();
		}
	}
}
