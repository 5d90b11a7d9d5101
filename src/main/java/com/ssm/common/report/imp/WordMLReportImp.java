/*
 * Handles WordML templates through an injected TemplateResolver that turns them into DOM
 * documents. Loading parses the stream and formats the document before returning it. Validation
 * buffers the bytes, checks the parsed document and serializes it to the output stream.
 */
package com.ssm.common.report.imp;

import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.report.ReportGeneration;
import com.ssm.common.wordml.TemplateResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;

public class WordMLReportImp implements ReportGeneration {

	/**
	 * Set through setTemplateResolver; loadTemplate and validateNCompileTemplate both dereference
	 * it, so calling either before injection throws NullPointerException.
	 */
	private TemplateResolver templateResolver;

	public String getEngineType() {
		// This is the same type code OpenOfficeReportImp returns, so a handler filter on engine
		// type matches both classes.
		return "O";
	}

	public Object loadTemplate(InputStream in) throws ReportGenerationException {
		Document doc = templateResolver.loadTemplate(in);
		templateResolver.formatDocument(doc);
		return doc;
	}

	public void validateNCompileTemplate(final InputStream templateIS, OutputStream compileOS)
			throws ReportGenerationException {
		try {
			// Template is validated from the buffered bytes, then the validated document, its
			// complex merge fields turned into simple ones, is written out.
			byte[] templateBytesArray = IOUtils.toByteArray(templateIS);
			Document templateDoc = templateResolver.loadTemplate(templateBytesArray);
			templateResolver.templateValidation(templateDoc);
			// A Transformer created without a stylesheet makes an identity copy, writing the DOM
			// to compileOS as XML.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(templateDoc), new StreamResult(compileOS));
		} catch (TransformerException e) {
			throw new ReportGenerationException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ReportGenerationException(e.getMessage(), e);
		}
	}

	public void setTemplateResolver(TemplateResolver templateResolver) {
		this.templateResolver = templateResolver;
	}

}
