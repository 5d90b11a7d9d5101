/*
 * Tests a WordML report resolver whose templates carry tag markup inside merge fields. The tests
 * compile and resolve a full template, convert it to PDF, list its parameters, resolve nested tags
 * of one kind, number rows of nested loops and report validation errors. Helpers feed them: doc
 * builds a template from paragraph strings, data supplies flat values, a list and a list of lists,
 * and resolver supplies a code lookup. text flattens each result to one line per paragraph for
 * comparison.
 */
package com.ssm.common.wordml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.oo.OOConverter;
import com.ssm.common.report.IteratorParameter;
import com.ssm.common.report.imp.WordMLReportImp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TemplateResolverTest {

    static TemplateResolver resolver() {
        TemplateResolver resolver = new TemplateResolver();
        resolver.setCodeProviderFactory(new CodeProviderFactory() {
            public String getDesc(String codeId, String codeValue, String localeStr) {
                // Only STATUS with value A has a description, so the status "A" in data renders as
                // "Active" in the expected text.
                return "STATUS".equals(codeId) && "A".equals(codeValue) ? "Active" : null;
            }
        });
        return resolver;
    }

    static Map map(String k1, Object v1, String k2, Object v2) {
        Map map = new HashMap();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    static Map data() {
        // amount is the BigDecimal 1234.5, which the expected text shows as 1,234.50.
        Map data = map("name", "Ann", "amount", new BigDecimal("1234.5"));
        data.put("status", "A");
        data.put("city", "Oslo");
        // map takes exactly two pairs, so each item carries label plus an x mapped to null.
        data.put("items", Arrays.asList(new Object[] {map("label", "first", "x", null), map("label", "second", "x", null)}));
        List lines1 = Arrays.asList(new Object[] {map("item", "pen", "qty", new Integer(2)), map("item", "ink", "qty", new Integer(1))});
        List lines2 = Arrays.asList(new Object[] {map("item", "pad", "qty", new Integer(5))});
        // Each order nests a list under "lines": O1 has pen and ink, O2 has pad, which gives a
        // loop inside a loop.
        data.put("orders", Arrays.asList(new Object[] {map("no", "O1", "lines", lines1), map("no", "O2", "lines", lines2)}));
        return data;
    }

    /** Text of each paragraph of the document, one line each, with fields left marked. */
    static String text(byte[] xml) throws Exception {
        Document doc = WordMLUtil.loadDocumentAsDom(new ByteArrayInputStream(xml));
        StringBuffer text = new StringBuffer();
        NodeList paras = doc.getElementsByTagName("w:p");
        for (int i = 0; i < paras.getLength(); i++) {
            Element para = (Element) paras.item(i);
            // A paragraph that still holds a simple field or complex field instruction is prefixed
            // "FIELD ". An expected text without that word therefore checks that every merge field
            // was replaced.
            if (para.getElementsByTagName("w:fldSimple").getLength() + para.getElementsByTagName("w:instrText").getLength() > 0) {
                text.append("FIELD ");
            }
            NodeList ts = para.getElementsByTagName("w:t");
            for (int j = 0; j < ts.getLength(); j++) {
                // All text runs of the paragraph are joined with no separator, so runs split by
                // the resolver read as one string.
                text.append(ts.item(j).getTextContent());
            }
            text.append('\n');
        }
        return text.toString();
    }

    /**
     * One line per output paragraph. In loop rows the item and its quantity are separate
     * paragraphs, as in "Order O1", "pen", "2", "ink", "1".
     */
    static final String RESOLVED = "Name: Ann\nAmount: 1,234.50\nStatus: Active\nequal A\nno note\n- first\n- second\n"
        + "Order O1\npen\n2\nink\n1\nOrder O2\npad\n5\nCity: Oslo\n";

    /** A WordML document of the given paragraphs, where {...} stands for a simple merge field. */
    static byte[] doc(String[] paras) {
        StringBuffer body = new StringBuffer();
        for (int i = 0; i < paras.length; i++) {
            // A paragraph that starts with "{" has "<" escaped, and each {...} becomes a fldSimple
            // with the quoted content as a MERGEFIELD shown as "f". For example, {<tag:out
            // solver='name'/>} gives MERGEFIELD "&lt;tag:out solver='name'/>" \* MERGEFORMAT. Any
            // other paragraph becomes one plain run, left unescaped.
            body.append("<w:p>").append(paras[i].startsWith("{") ? paras[i].replaceAll("<", "&lt;").replaceAll("\\{([^}]*)\\}",
                "<w:fldSimple w:instr=\" MERGEFIELD &quot;$1&quot; \\\\* MERGEFORMAT \"><w:r><w:t>f</w:t></w:r></w:fldSimple>")
                : "<w:r><w:t>" + paras[i] + "</w:t></w:r>").append("</w:p>");
        }
        // The wrapper binds prefix w to the WordML 2003 namespace, and text matches these literal
        // w: names.
        return ("<w:wordDocument xmlns:w='http://schemas.microsoft.com/office/word/2003/wordml'><w:body>"
            + body + "</w:body></w:wordDocument>").getBytes();
    }

    @Test
    public void generatesCompiledTemplateWithEveryTag() throws Exception {
        TemplateResolver resolver = resolver();
        WordMLReportImp imp = new WordMLReportImp();
        imp.setTemplateResolver(resolver);
        ByteArrayOutputStream compiled = new ByteArrayOutputStream();
        // The raw template is first validated and compiled, and both resolution calls below run on
        // the compiled bytes.
        imp.validateNCompileTemplate(getClass().getResourceAsStream("/wordpdf/template.xml"), compiled);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resolver.generateReport(new ByteArrayInputStream(compiled.toByteArray()), out, "WORDML", data(), true);
        assertEquals(RESOLVED, text(out.toByteArray()));
        out.reset();
        // genResolveXml on the same compiled template yields the same text as generateReport in
        // format WORDML.
        resolver.genResolveXml(new ByteArrayInputStream(compiled.toByteArray()), out, data());
        assertEquals(RESOLVED, text(out.toByteArray()));
        try {
            // The format XLS is refused with err.report.unsupported.format.
            resolver.generateReport(new ByteArrayInputStream(compiled.toByteArray()), out, "XLS", data(), true);
            fail();
        } catch (ReportGenerationException e) {
            assertEquals("err.report.unsupported.format", e.getErrCode());
        }
    }

    @Test
    public void generatesPdfThroughOffice() throws Exception {
        OOConverter converter = new OOConverter();
        converter.setIsGenerateLocal("Y");
        converter.setOpenOfficeHost("127.0.0.1");
        converter.setOpenOfficeListeningPort(8100);
        TemplateResolver resolver = resolver();
        resolver.setOoConverter(converter);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Here the uncompiled template goes straight to generateReport, unlike in the WordML test.
        resolver.generateReport(getClass().getResourceAsStream("/wordpdf/template.xml"), out, "PDF", data(), true);

        PDDocument pdf = PDDocument.load(new ByteArrayInputStream(out.toByteArray()));
        try {
            String text = new PDFTextStripper().getText(pdf);
            // Whitespace is collapsed because extracted PDF text breaks lines on its own. The
            // check is only that the run from the name through the last order line is contained.
            assertTrue(text, text.replaceAll("\\s+", " ").contains("Name: Ann Amount: 1,234.50 Status: Active equal A no note - first - second Order O1 pen 2 ink 1 Order O2 pad 5"));
        } finally {
            pdf.close();
        }
    }

    @Test
    public void listsParametersOfTemplate() throws Exception {
        TemplateResolver resolver = resolver();
        Document doc = resolver.loadTemplate(getClass().getResourceAsStream("/wordpdf/template.xml"));
        Set simple = resolver.getSimpleParameters(doc);
        assertTrue(simple.toString(), simple.containsAll(Arrays.asList(new String[] {"name", "amount", "status", "note"})));
        // Names used only inside loops (label, item) and the loop list orders are not simple
        // parameters.
        assertFalse(simple.toString(), simple.contains("label") || simple.contains("item") || simple.contains("orders"));
        Map iterators = new HashMap();
        Iterator it = resolver.getIteratorParameters(doc).iterator();
        while (it.hasNext()) {
            IteratorParameter param = (IteratorParameter) it.next();
            iterators.put(param.getVarName(), param);
        }
        // items exposes label as its one nested name.
        assertEquals("[label]", ((IteratorParameter) iterators.get("items")).getNestedVarNames().toString());
        // orders holds one nested iterator, lines, whose own names are item and qty.
        IteratorParameter lines = (IteratorParameter) ((IteratorParameter) iterators.get("orders")).getNestedIterParam().iterator().next();
        assertEquals("lines [item, qty]", lines.getVarName() + " " + lines.getNestedVarNames());
    }

    @Test
    public void resolvesNestedTagsOfOneKind() throws Exception {
        // the outer equal is tag 1 and the inner one tag 10, so </tag:equal1 also begins </tag:equal10>
        byte[] template = doc(new String[] {"{<tag:out solver='name'/>}",
            "{<tag:equal solver='status' value='A'>}", "{<tag:out solver='name'/>}{<tag:out solver='name'/>}"
            + "{<tag:out solver='name'/>}{<tag:out solver='name'/>}{<tag:out solver='name'/>}{<tag:out solver='name'/>}"
            + "{<tag:out solver='name'/>}{<tag:out solver='name'/>}", "{<tag:equal solver='status' value='B'>}", "inner",
            "{</tag:equal>}", "outer", "{</tag:equal>}", "end"});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resolver().genResolveXml(new ByteArrayInputStream(template), out, map("name", "x", "status", "A"));
        // x comes from the first paragraph. Status A makes the outer equal true, so the eight outs
        // give xxxxxxxx, while value B makes the inner equal false and drops "inner". "outer" and
        // "end" stay, and paragraphs that hold only an opening or closing tag leave no line.
        assertEquals("x\nxxxxxxxx\nouter\nend\n", text(out.toByteArray()));
    }

    @Test
    public void numbersRowsOfNestedLoop() throws Exception {
        byte[] template = doc(new String[] {"{<tag:iterate solver='orders'>}", "{<tag:iterate solver='lines'>}",
            "{<tag:out solver='_rowNo'/>}", "{</tag:iterate>}", "{</tag:iterate>}"});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resolver().genResolveXml(new ByteArrayInputStream(template), out, data());
        // _rowNo restarts in each inner loop: the two lines of O1 give 1 and 2, and the one line
        // of O2 gives 1.
        assertEquals("1\n2\n1\n", text(out.toByteArray()));
    }

    @Test
    public void loadsTemplateNamingADtdNotAtHand() throws Exception {
        // The SYSTEM identifier names a DTD file, yet the document still loads and reads as its
        // one paragraph, "plain".
        assertEquals("plain\n", text(("<!DOCTYPE w:wordDocument SYSTEM 'wordml.dtd'>" + new String(doc(new String[] {"plain"}))).getBytes()));
    }

    @Test
    public void validationReportsBadTags() throws Exception {
        TemplateResolver resolver = resolver();
        String[][] templates = {{"{<tag:iterate solver='a'>}", "{</tag:equal>}"}, {"{</tag:out>}"},
            {"{<tag:equal solver='a' value='b'>}", "{<tag:out solver='b c'/>}"}};
        // In order, the templates are: an iterate closed by an equal end tag; a closing out tag
        // with nothing open; and an equal left open together with an out whose solver holds a
        // space.
        String[] codes = {"err.report.tag.closing.tag.required", "err.report.tag.closing.tag.invalid",
            "err.report.template.validation.error"};
        for (int i = 0; i < templates.length; i++) {
            try {
                resolver.templateValidation(resolver.loadTemplate(doc(templates[i])));
                fail(codes[i]);
            } catch (ReportGenerationException e) {
                assertEquals(codes[i], e.getErrCode());
            }
        }
        try {
            // A complex field (fldChar begin, instrText, separate, end) holds an unknown tag. This
            // error comes wrapped, with its code on the first nested exception.
            resolver.templateValidation(resolver.loadTemplate(("<w:wordDocument xmlns:w='http://schemas.microsoft.com/office/word/2003/wordml'>"
                + "<w:body><w:p><w:r><w:fldChar w:fldCharType='begin'/></w:r><w:r><w:instrText> MERGEFIELD \"&lt;tag:bogus/>\" \\* MERGEFORMAT </w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType='separate'/></w:r><w:r><w:t>f</w:t></w:r><w:r><w:fldChar w:fldCharType='end'/></w:r></w:p>"
                + "</w:body></w:wordDocument>").getBytes()));
            fail("complex field");
        } catch (ReportGenerationException e) {
            assertEquals("err.report.tag.invalid.tag", e.getException()[0].getErrCode());
        }
        try {
            // Truncated markup that is not well-formed XML must also fail with
            // ReportGenerationException.
            resolver.loadTemplate("<w:wordDocument".getBytes());
            fail("not XML");
        } catch (ReportGenerationException e) {
            // expected
        }
    }
}
