/*
 * Merges several in-memory PDFs into one by copying every page of each input, in list order,
 * through PdfCopy into a byte buffer. It then embeds document-level JavaScript that, when a viewer
 * with Acrobat scripting opens the file, picks a printer from app.printerNames and prints without
 * a dialog. genPrintScript and the two-list combinePdf take the printer, copies and pages from
 * each PrinterConf, and appendPrintJS turns their 1-based page numbers into 0-based ones. The
 * other combinePdf takes a host, a printer name and a copy count per input file. Each builder
 * closes the document before returning the buffer, since the output is only complete after
 * document.close.
 */
package com.ssm.common.util;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.ssm.common.printer.PrinterConf;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PDFUtils {
	/**
	 * When true, genPrintScript writes the generated script to standard output.
	 */
	public static boolean IS_DEBUG = false;
	
	/**
	 * Manual check: merges one file from a fixed path and writes a result that prints one copy of
	 * that file's pages on the named printer.
	 */
	public static void main2(String[] args) throws Exception {
		FileInputStream in0 = new FileInputStream("c:/atest0.pdf");
		byte[] bytes0 = new byte[in0.available()];
		in0.read(bytes0);
		in0.close();

		FileInputStream in1 = new FileInputStream("c:/atest1.pdf");
		byte[] bytes1 = new byte[in1.available()];
		in1.read(bytes1);
		in1.close();

		List listOfPdf = new ArrayList();
		listOfPdf.add(bytes0);
		byte[] combined = PDFUtils.combinePdf(listOfPdf, null,
				"Microsoft Office Document Image Writer", new int[] { 1 });

		FileOutputStream fos = new FileOutputStream("c:/asd.pdf");
		fos.write(combined);
		fos.close();
	}

	public static void main(String[] args) throws Exception {
		FileInputStream in0 = new FileInputStream("c:/123.pdf");
		byte[] bytes0 = new byte[in0.available()];
		in0.read(bytes0);
		in0.close();

		List listOfPdf = new ArrayList();
		listOfPdf.add(bytes0);

		List printerConfList = new ArrayList();
		PrinterConf printerConf0 = new PrinterConf();
		printerConfList.add(printerConf0);
		
		PrinterConf printerConf1 = new PrinterConf();
		printerConf1.setPage("1");
		printerConfList.add(printerConf1);

		IS_DEBUG = true;
		byte[] script = PDFUtils.genPrintScript(listOfPdf, printerConfList);
		
		FileOutputStream fos = new FileOutputStream("c:/testpdf_out.pdf");
		fos.write(script);
		fos.close();
	}
	
	/* 取得 pdf size */
	public static int getPageSize(byte[] bytePdf) throws Exception {
		PdfReader pdfReader = new PdfReader(bytePdf);
		return pdfReader.getNumberOfPages();
	}
	
	/**
	 * Each PrinterConf adds a printer selection block and one print call per copy, so the printed
	 * total is the sum, over all configurations, of copies times the selected pages or ranges.
	 */
	public static byte[] genPrintScript(List listBytePdf,
			List printerConfList) throws Exception {
		// A DocumentException is thrown to the caller, not returned as an incomplete PDF.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Document document = new Document();
			PdfWriter writer = PdfCopy.getInstance(document, baos);

			// we open the document
			document.open();

			BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA,
					BaseFont.CP1252, false);

			PdfContentByte cb = writer.getDirectContent();
			PdfImportedPage page;

			List listPageIdx = new ArrayList();
			int pageSize = 0;
			// Pages are copied in list order, and pageSize ends as the page count of the merged
			// document, used as the last page when a configuration prints all; inputs of 3 and 2
			// pages give 5.
			for (int i = 0; i < listBytePdf.size(); i++) {
				PdfReader pdfReader = new PdfReader((byte[]) listBytePdf.get(i));
				for (int j = 0; j < pdfReader.getNumberOfPages(); j++) {
					document.newPage();

					page = writer.getImportedPage(pdfReader, j + 1);
					cb.addTemplate(page, 0, 0);
				}
				int to = pageSize + pdfReader.getNumberOfPages() - 1;
				listPageIdx.add(new int[] { pageSize, to });
				pageSize += pdfReader.getNumberOfPages();
			}

			// 產生JS
			 String strJs = "var listP = app.printerNames.length;\n"; 
			 strJs += "var pp = this.getPrintParams(); \n"; 
			 strJs += "pp.interactive = pp.constants.interactionLevel.automatic; \n"; 
			 for (int i = 0; i < printerConfList.size(); i++) { 
		        PrinterConf pConf = (PrinterConf) printerConfList.get(i);
		        strJs += "var printerExist = false; \n";
		        // Without a printer name no selection block is emitted, so pp keeps its current
		        // printer: the viewer default, or the one chosen by an earlier configuration.
		        if (StringUtils.isNotBlank(pConf.getPrinterNameNHost())) 
		        { strJs += "for (var i = 0; i < listP; i++){\n"; 
		        strJs += "\tif(app.printerNames[i]==\"" + pConf.getPrinterNameNHost()+"\"){\n";
		        strJs += "\t\tpp.printerName = \"" +pConf.getPrinterNameNHost()+"\"; \n";
		        strJs += "\t\tprinterExist = true; \n";
		        strJs += "\t\tbreak;";
		        strJs += "\t}\n";
		        strJs += "}\n";
		        }
		        for (int j = 0; j < pConf.getCopies(); j++) { 
		        	int first = -1;
		        	int last = -1; 
		        	if (!pConf.isPrintAll()) { 
		        		List listPage = pConf.getAllPage();
		        		for (int k = 0; k < listPage.size(); k++) {
		        			// Each listed page is printed as its own job, so pages "2" and "5"
		        			// yield two print calls per copy; a non-numeric entry makes parseInt
		        			// throw and fails the whole build.
		        			int idx = Integer.parseInt((String) listPage.get(k)); 
		        			strJs += appendPrintJS(idx, idx); 
		        		} 
		        	} else { 
		        		first = 1; 
		        		last = pageSize; 
		        		strJs += appendPrintJS(first, last); 
		        	} 
		        } 
			 }

			// 設定 JS
			writer.addJavaScript(strJs, false);
			if (IS_DEBUG) {
				System.out.println(strJs);
			}
			document.close();
		} catch (DocumentException de) {
			throw de;
		}
		return baos.toByteArray();
	}

	/**
	 * Prints input file i printCopies[i] times; a printCopies array longer than listOfPdf makes
	 * the range lookup throw, and a shorter one leaves the remaining files unprinted.
	 */
	public static byte[] combinePdf(List listOfPdf, String hostname,
			String printerName, int[] printCopies) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Document document = new Document();
			PdfWriter writer = PdfCopy.getInstance(document, baos);

			// we open the document
			document.open();

			BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA,
					BaseFont.CP1252, false);

			PdfContentByte cb = writer.getDirectContent();
			PdfImportedPage page;

			List listPageIdx = new ArrayList();
			int start = 0;
			for (int i = 0; i < listOfPdf.size(); i++) {
				byte[] bytePdf = (byte[]) listOfPdf.get(i);
				PdfReader pdfReader = new PdfReader(bytePdf);

				for (int j = 0; j < pdfReader.getNumberOfPages(); j++) {
					document.newPage();

					page = writer.getImportedPage(pdfReader, j + 1);
					cb.addTemplate(page, 0, 0);
				}
				int to = start + pdfReader.getNumberOfPages() - 1;
				listPageIdx.add(new int[] { start, to });
				
				start += pdfReader.getNumberOfPages();
			}

			// 產生JS
			String printerNameNHost = "";
			if (StringUtils.isNotBlank(hostname)
					&& StringUtils.isNotBlank(printerName)) {
				// Each Java backslash pair is one character, and each pair in the emitted
				// JavaScript literal again stands for one, so the viewer matches a name of the
				// form two backslashes, host, one backslash, printer.
				printerNameNHost = "\\\\\\\\" + hostname + "\\\\"
						+ printerName;
			}
			// With no host the bare printer name is used; with a host but no printer no selection
			// block is emitted.
			if (StringUtils.isBlank(hostname) && StringUtils.isNotBlank(printerName)) {
				printerNameNHost = printerName;
			}
			String strJs = "var listP = app.printerNames.length;\n";
			strJs += "var pp = this.getPrintParams(); \n";
			strJs += "pp.interactive = pp.constants.interactionLevel.automatic; \n";
			
			if (StringUtils.isNotBlank(printerNameNHost)) {
				strJs += "for (var i = 0; i < listP; i++){\n";
				strJs += "\tif(app.printerNames[i]==\"" + printerNameNHost + "\"){\n";
				strJs += "\t\tpp.printerName = \"" + printerNameNHost + "\"; \n";
				strJs += "\t}\n";
				strJs += "}\n";
			}
			for (int i = 0; i < printCopies.length; i++) {
				// The stored ranges are already 0-based, so they go into pp unchanged; a first
				// file of 3 pages gives firstPage 0 and lastPage 2, and a following 2-page file
				// gives 3 and 4.
				int[] pageIdx = (int[]) listPageIdx.get(i);
				
				strJs += "pp.firstPage = " + pageIdx[0] + ";";
				strJs += "pp.lastPage = " + pageIdx[1] + ";";
				for (int j = 0; j < printCopies[i]; j++) {
					strJs += "this.print(pp);";
				}
			}

			// 設定 JS
			writer.addJavaScript(strJs, false);

			document.close();
		} catch (DocumentException de) {
			throw de;
		}
		return baos.toByteArray();
	}
	
	/*
	 * 列印 byte[]
	 */
	public static byte[] genPrintScript(byte[] bytePdf,
			List printerConfList) throws Exception {
		List listBytePdf = new ArrayList();
		listBytePdf.add(bytePdf);
		return genPrintScript(listBytePdf, printerConfList);
	}

	/**
	 * Same page merge and printer selection as genPrintScript, with one more mode: a configuration
	 * flagged from-to prints a single contiguous range per copy.
	 */
	public static byte[] combinePdf(List listOfPdf,
			List printerConfList) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Document document = new Document();
			PdfWriter writer = PdfCopy.getInstance(document, baos);

			// we open the document
			document.open();

			BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA,
					BaseFont.CP1252, false);

			PdfContentByte cb = writer.getDirectContent();
			PdfImportedPage page;

			List listPageIdx = new ArrayList();
			int pageSize = 0;
			for (int i = 0; i < listOfPdf.size(); i++) {
				byte[] bytePdf = (byte[]) listOfPdf.get(i);
				PdfReader pdfReader = new PdfReader(bytePdf);

				for (int j = 0; j < pdfReader.getNumberOfPages(); j++) {
					document.newPage();

					page = writer.getImportedPage(pdfReader, j + 1);
					cb.addTemplate(page, 0, 0);
				}
				int to = pageSize + pdfReader.getNumberOfPages() - 1;
				listPageIdx.add(new int[] { pageSize, to });
				pageSize += pdfReader.getNumberOfPages();
			}

			// 產生JS
			String strJs = "var listP = app.printerNames.length;\n";
			strJs += "var pp = this.getPrintParams(); \n";
			strJs += "pp.interactive = pp.constants.interactionLevel.automatic; \n";
			for (int i = 0; i < printerConfList.size(); i++) {
				PrinterConf pConf = (PrinterConf) printerConfList.get(i);
				strJs += "var printerExist = false; \n";
				if (StringUtils.isNotBlank(pConf.getPrinterNameNHost())) {
					strJs += "for (var i = 0; i < listP; i++){\n";
					strJs += "\tif(app.printerNames[i]==\""+ pConf.getPrinterNameNHost() +"\"){\n";
					strJs += "\t\tpp.printerName = \"" + pConf.getPrinterNameNHost()	+ "\"; \n";
					strJs += "\t\tprinterExist = true; \n";
					strJs += "\t\tbreak;";
					strJs += "\t}\n";
					strJs += "}\n";
				}
				for (int j = 0; j < pConf.getCopies(); j++) {
					int first = -1;
					int last = -1;
					if (!pConf.isPrintAll()) {
						if (pConf.isFromTo()) {
							// appendPrintJS takes 1-based page numbers; getAllPage sets from and to
							pConf.getAllPage();
							first = pConf.getFrom();
							// A to value of -1 stands for the end of the merged document, so the
							// range runs through pageSize.
							if (pConf.getTo()==-1)
								last = pageSize;
							else
								last = pConf.getTo();
							strJs += appendPrintJS(first, last);
						} else {
							List listPage = pConf.getAllPage();
							for (int k = 0; k < listPage.size(); k++) {
								int idx = Integer.parseInt((String) listPage.get(k));
								strJs += appendPrintJS(idx, idx);
							}
						}
					} else {
						first = 1;
						last = pageSize;
						strJs += appendPrintJS(first, last);
					}
				}
			}
			// 設定 JS
			writer.addJavaScript(strJs, false); 
			document.close();
		} catch (DocumentException de) {
			throw de;
		}
		return baos.toByteArray();
	}
	
	/**
	 * Converts inclusive 1-based page numbers into the viewer's 0-based fields; (3, 5) emits
	 * firstPage 2 and lastPage 4, then one print call covering those three pages.
	 */
	private static String appendPrintJS(int first, int last) {
		String strJs = "";
		strJs += "pp.firstPage = " + (first - 1) + ";";
		strJs += "pp.lastPage = " + (last - 1) + ";";
		strJs += "this.print(pp);";
		return strJs;
	}
	
}
