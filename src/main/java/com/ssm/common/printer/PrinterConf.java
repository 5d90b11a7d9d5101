package com.ssm.common.printer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class contains all printer configuration.
 * 
 */
public class PrinterConf {
	private String printerName = "";

	private String printerHost = "";

	private String page = "";

	private int copies = 1;

	private String printerNameNHost;

	private boolean isFromTo = false;

	/**
	 * if <true>, all pages will be print, otherwise, use setting to print.
	 */
	private boolean isPrintAll = true;
	
	private int from;
	
	private int to;
	
    
	//Just for unit testing.
	public static void main(String[] args) throws Exception {
		PrinterConf conf = new PrinterConf();
		conf.setPage("1");
		conf.getAllPage();
		PrinterConf conf2 = new PrinterConf();
		conf2.setPage("2-7");
		conf2.getAllPage();
		PrinterConf conf3 = new PrinterConf();
		conf3.setPage("7,5,6,5");
		conf3.getAllPage();
	}
	
	
	/**
	 * @return Returns the printerName.
	 */
	public String getPrinterName() {
		return printerName;
	}

	/**
	 * @param printerName
	 *            The printerName to set.
	 */
	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	/**
	 * @return Returns the printerHost.
	 */
	public String getPrinterHost() {
		return printerHost;
	}

	/**
	 * @param printerHost
	 *            The printerHost to set.
	 */
	public void setPrinterHost(String printerHost) {
		this.printerHost = printerHost;
	}

	/**
	 * @return Returns the page.
	 */
	public String getPage() {
		return page;
	}

	public String getPrinterNameNHost() {
		printerNameNHost = "";
		//add for remote printer.
		if (StringUtils.isNotBlank(printerHost) && StringUtils.isNotBlank(printerName)) {
			printerNameNHost = new StringBuffer("\\\\\\\\").append(printerHost).append("\\\\").append(printerName).toString();
		}
		
		if (StringUtils.isBlank(printerHost) && StringUtils.isNotBlank(printerName)) {
			printerNameNHost = printerName;	
		}
		
		return printerNameNHost;

	}
	/**
	 * @param page
	 *            The page to set.
	 */
	public void setPage(String page) {
		// If set some restrict on pages, will not print all pages.
		isPrintAll = false;
		int count = 0;
		// By default, not from --> to
		isFromTo = false;
		// Only digits and commas, or digits on both sides of one hyphen, are accepted. Spaces are
		// rejected with IllegalArgumentException, and an empty string is accepted.
		for (int i = 0; i < page.length(); i++) {

			// Normal, record and continue
			if (Character.isDigit(page.charAt(i)) || page.charAt(i) == ',') {
			}
			// Have -
			else if (page.charAt(i) == '-') {
				count++;
				isFromTo = true;
				// Only 1 -, between digits and without commas
				if (count > 1 || i == 0 || i == page.length() - 1 || page.indexOf(',') != -1) {
					throw new IllegalArgumentException("Error page set: " + page);
				}

			} 
			// Error, tell the caller
			else {
				throw new IllegalArgumentException("Error page set: " + page);
			}

		}
		this.page = page;
	}

	/**
	 * @return Returns the copies.
	 */
	public int getCopies() {
		return copies;
	}

	/**
	 * @param copies
	 *            The copies to set.
	 */
	public void setCopies(int copies) {
		this.copies = copies;
	}
	
	public List getAllPage(){
		List listPage = new ArrayList();
		String[] allPages ;
		// A hyphen takes precedence over commas. "2-7" gives 2 through 7. Bounds are parsed as
		// integers, and from/to are set only here. If from exceeds to, the result is empty.
		if (page.indexOf("-") != -1 ) {				
			from = Integer.parseInt(page.substring(0, page.indexOf("-")).trim());
			to = Integer.parseInt(page.substring(page.indexOf("-") + 1).trim());
			for (int i = from; i <= to; i++) {
				listPage.add(String.valueOf(i));
			}
		} else if(page.indexOf(",") != -1) {
			// For "7,5,6,5" the order and the duplicate are kept: 7, 5, 6, 5.
			allPages = page.split(",");
			for (int i = 0 ; i < allPages.length; i++) {
				if (StringUtils.isNotBlank(allPages[i])) {
					listPage.add(allPages[i].trim());
				}
			}
		} else {
			// A single page, or an empty string, is returned as one element.
			listPage.add(page.trim());
		}
		return listPage;
	}

	public boolean isFromTo() {
		return isFromTo;
	}

	/**
	 * @return Returns the from.
	 */
	public int getFrom() {
		return from;
	}
	

	/**
	 * @return Returns the to.
	 */
	public int getTo() {
		return to;
	}
	

	/**
	 * @return Returns the printAll.
	 */
	public boolean isPrintAll() {
		return isPrintAll;
	}

	/**
	 * @param isPrintAll The printAll to set.
	 */
	public void setPrintAll(boolean isPrintAll) {
		this.isPrintAll = isPrintAll;
	}
}
