/*
 * Builds small PDFs in memory with iText, passes them to PDFUtils, and reads the output back: page
 * text through PDFBox and the document JavaScript through PdfReader. The assertions check the
 * merged pages and the print calls that the script makes for each PrinterConf or copy count.
 */
package com.ssm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.ssm.common.printer.PrinterConf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.Test;

public class PDFUtilsTest {

    /**
     * Each string lands on its own page, so the page count equals the array length, as the merged
     * total 5 = 2 + 3 shows.
     */
    private static byte[] pdf(String[] pages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        for (int i = 0; i < pages.length; i++) {
            document.newPage();
            document.add(new Paragraph(pages[i]));
        }
        document.close();
        return out.toByteArray();
    }

    /**
     * The PDFBox document is closed in the finally block even when extraction fails.
     */
    private static String text(byte[] pdf) throws Exception {
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
        try {
            return new PDFTextStripper().getText(doc);
        } finally {
            doc.close();
        }
    }

    private static String script(byte[] pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf);
        return reader.getJavaScript();
    }

    /**
     * A null page leaves the PrinterConf page setting untouched.
     */
    private static PrinterConf conf(String host, String name, String page) {
        PrinterConf conf = new PrinterConf();
        conf.setPrinterHost(host);
        conf.setPrinterName(name);
        if (page != null) {
            conf.setPage(page);
        }
        return conf;
    }

    @Test
    public void combinesPdfsWithPrintSelections() throws Exception {
        List pdfs = Arrays.asList(new Object[] {pdf(new String[] {"alpha one", "alpha two"}),
            pdf(new String[] {"beta one", "beta two", "beta three"})});
        // There are three settings for two PDFs. Pages are one-based over the merged five pages
        // and appear zero-based in the script: no setting prints 0–4, 2-3 prints 1–2, and 5,4
        // prints page 4 then page 3 in the listed order.
        List confs = Arrays.asList(new Object[] {conf("", "", null), conf("", "", "2-3"),
            conf("", "", "5,4")});

        byte[] merged = PDFUtils.combinePdf(pdfs, confs);

        assertEquals(5, PDFUtils.getPageSize(merged));
        // Extraction breaks lines, so whitespace is collapsed before the order is matched.
        String text = text(merged).replaceAll("\\s+", " ");
        assertTrue(text, text.matches(".*alpha one.*alpha two.*beta one.*beta two.*beta three.*"));
        String js = script(merged);
        assertTrue(js, js.contains("pp.firstPage = 0;pp.lastPage = 4;this.print(pp);"));
        assertTrue(js, js.contains("pp.firstPage = 1;pp.lastPage = 2;this.print(pp);"));
        assertTrue(js, js.contains("pp.firstPage = 4;pp.lastPage = 4;this.print(pp);pp.firstPage = 3;pp.lastPage = 3;"));
    }

    @Test
    public void combinesByHostAndCopies() throws Exception {
        List pdfs = Arrays.asList(new Object[] {pdf(new String[] {"a"}), pdf(new String[] {"b", "c"})});

        // Copies count per source PDF: the first prints page 0 once, and the second prints pages
        // 1–2 twice.
        String js = script(PDFUtils.combinePdf(pdfs, "host1", "laser", new int[] {1, 2}));

        // The Java literal yields the script text \\\\host1\\laser, a JavaScript string for the
        // UNC name \\host1\laser.
        assertTrue(js, js.contains("app.printerNames[i]==\"\\\\\\\\host1\\\\laser\""));
        assertTrue(js, js.contains("pp.firstPage = 0;pp.lastPage = 0;this.print(pp);"
            + "pp.firstPage = 1;pp.lastPage = 2;this.print(pp);this.print(pp);"));
        // Without a host, the printer name is used alone.
        js = script(PDFUtils.combinePdf(pdfs, null, "laser", new int[] {1}));
        assertTrue(js, js.contains("pp.printerName = \"laser\";"));
    }

    @Test
    public void refusesPageSettingsItCannotRead() {
        // Each setting either mixes a list with a range, leaves a range open, or separates pages
        // with a space, and each is rejected.
        String[] pages = {"1,3-5", "3-", "1 2"};
        for (int i = 0; i < pages.length; i++) {
            try {
                new PrinterConf().setPage(pages[i]);
                fail(pages[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void printScriptNamesPrinterAndPages() throws Exception {
        List confs = new ArrayList();
        confs.add(conf("srv", "laser", "2-3"));

        byte[] out = PDFUtils.genPrintScript(pdf(new String[] {"x", "y", "z"}), confs);

        assertEquals(3, PDFUtils.getPageSize(out));
        String js = script(out);
        // Host srv and printer laser are joined into the UNC name \\srv\laser.
        assertTrue(js, js.contains("pp.printerName = \"\\\\\\\\srv\\\\laser\";"));
        // Unlike combinePdf, this script prints the range 2-3 as one call per page.
        assertTrue(js, js.contains("pp.firstPage = 1;pp.lastPage = 1;this.print(pp);"
            + "pp.firstPage = 2;pp.lastPage = 2;this.print(pp);"));
    }
}
