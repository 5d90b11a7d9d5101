/*
 * Exercises TemplateResolver against a live office. Each test loads a flat ODF template and fills
 * its tag markup, such as out, iterate and equal, from nested maps and lists, with codes from test
 * XML files. It then saves a PDF and compares the extracted text with whitespace collapsed. Other
 * tests check the parameters a template reports, and that OpenOfficeReportImp refuses a template
 * with tag errors without writing compiled output.
 */
package com.ssm.common.openoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ssm.common.example.CodeExample;
import com.ssm.common.exception.BocException;
import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.report.IteratorParameter;
import com.ssm.common.report.imp.OpenOfficeReportImp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.Test;

/**
 * Needs the office listening on 127.0.0.1:2002 (see README).
 */
public class TemplateResolverTest {

	private static TemplateResolver resolver() throws Exception {
		// The steps run in the order setup, code factory, template. Each test builds a fresh
		// resolver, so no state carries between tests.
		TemplateResolver resolver = new TemplateResolver();
		resolver.setup();
		resolver.setCodeProviderFactory(CodeExample.load("test", "office/codes.xml", "office/system-codes.xml"));
		resolver.loadTemplate(TemplateResolverTest.class.getResource("/office/template.fodt"));
		return resolver;
	}

	/**
	 * noOfItems may be at most 3, the length of names; a larger value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map data(int noOfItems) {
		Map data = new HashMap();
		Map customer = new HashMap();
		customer.put("name", "Alice");
		data.put("customer", customer);
		data.put("status", "A");
		data.put("gender", "F");
		List items = new ArrayList();
		String[] names = {"Apple", "Pear", "Plum"};
		for (int i = 0; i < noOfItems; i++) {
			Map item = new HashMap();
			item.put("name", names[i]);
			// Item i gets qty i + 3, so three items carry 3, 4 and 5.
			item.put("qty", new Integer(i + 3));
			items.add(item);
		}
		data.put("items", items);
		return data;
	}

	private static String pdfText(byte[] pdf) throws Exception {
		PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
		try {
			// Whitespace runs collapse to one space, so a newline between two fields compares as a
			// single space.
			return new PDFTextStripper().getText(doc).replaceAll("\\s+", " ");
		} finally {
			doc.close();
		}
	}

	@Test
	public void fillsTemplateAndSavesPdf() throws Exception {
		TemplateResolver resolver = resolver();
		// This test validates the template before generating; the other tests generate without
		// validating.
		resolver.templateValidation();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		resolver.generateReport(out, "PDF", data(3), null);
		// Status A reads ActiveNotB and gender F reads Female. The three items appear both as
		// bracketed names and as table rows with quantities 3, 4 and 5.
		assertEquals("Name: Alice Status: ActiveNotB Gender: Female Names: [Apple][Pear][Plum] Item Qty"
				+ " Apple 3 Pear 4 Plum 5 End ", pdfText(out.toByteArray()));
	}

	@Test
	public void emptyCollectionDropsIterateBodiesAndTableRows() throws Exception {
		// With no items, status B and no gender, the expected text keeps the Names label and the
		// table header but no item text. Status reads Closed and the gender field is empty.
		Map data = data(0);
		data.put("status", "B");
		data.remove("gender");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		resolver().generateReport(out, "PDF", data, null);
		assertEquals("Name: Alice Status: Closed Gender: Names: Item Qty End ", pdfText(out.toByteArray()));
	}

	@Test
	public void listsParameters() throws Exception {
		TemplateResolver resolver = resolver();
		// Only top-level names count as simple parameters, so customer appears and its name field
		// does not; items is reported among the iterators.
		assertEquals(new HashSet(Arrays.asList(new String[] {"customer", "status", "gender"})),
				resolver.getSimpleParameters());
		Set iterators = resolver.getIteratorParameters();
		assertEquals(2, iterators.size());
		// Two iterator parameters are reported, and the first one the set returns is expected to
		// be items.
		IteratorParameter iterator = (IteratorParameter) iterators.iterator().next();
		assertEquals("items", iterator.getVarName());
	}

	@Test
	public void resolvesBodyTagsOfOtherKindsNestedByRow() throws Exception {
		TemplateResolver resolver = new TemplateResolver();
		resolver.setup();
		File fodt = File.createTempFile("nested", ".fodt");
		// The tags are XML-escaped, so they are paragraph text for the resolver to parse. iterate
		// sits inside equal, and another equal sits inside the iterate body.
		FileUtils.writeStringToFile(fodt, "<?xml version=\"1.0\"?><office:document xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
				+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" office:mimetype=\"application/vnd.oasis.opendocument.text\">"
				+ "<office:body><office:text><text:p>&lt;tag:equal solver='status' value='A'&gt;Fragile: &lt;tag:iterate solver='items'&gt;"
				+ "&lt;tag:out solver='name' /&gt;&lt;tag:equal solver='fragile' value='Y'&gt; (fragile)&lt;/tag:equal&gt;; "
				+ "&lt;/tag:iterate&gt;&lt;/tag:equal&gt;</text:p></office:text></office:body></office:document>", "UTF-8");
		resolver.loadTemplate(fodt.toURI().toURL());
		// The file is deleted straight after loadTemplate and before generateReport.
		fodt.delete();
		// Only the first item gets fragile Y, so the inner equal prints (fragile) after Apple and
		// nothing after Pear. The outer equal passes because status is A.
		Map data = data(2);
		((Map) ((List) data.get("items")).get(0)).put("fragile", "Y");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		resolver.generateReport(out, "PDF", data, null);
		assertEquals("Fragile: Apple (fragile); Pear; ", pdfText(out.toByteArray()));
	}

	@Test
	public void refusesTemplateWithTagErrors() throws Exception {
		byte[] template = IOUtils.toByteArray(getClass().getResourceAsStream("/office/bad-template.fodt"));
		ByteArrayOutputStream compiled = new ByteArrayOutputStream();
		try {
			// The bad template must raise ReportGenerationException from validation.
			new OpenOfficeReportImp().validateNCompileTemplate(new ByteArrayInputStream(template), compiled);
			fail();
		} catch (ReportGenerationException e) {
			assertEquals("err.report.template.validation.error", e.getErrCode());
			BocException[] errors = e.getException();
			// The two tag errors arrive in order: a missing mandatory attribute, then an equal tag
			// without its closing tag, with the tag name as the error's first object.
			assertEquals(2, errors.length);
			assertEquals("err.report.tag.mandatory.attribute", errors[0].getErrCode());
			assertEquals("err.report.tag.closing.tag.required", errors[1].getErrCode());
			assertEquals("equal", errors[1].getObject()[0]);
		}
		// Nothing is written to the compiled stream when validation fails.
		assertEquals(0, compiled.size());
	}
}
