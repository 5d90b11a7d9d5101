/*
 * Test helpers that build OpenDocument text packages in memory and read results back. make writes
 * a zip with an uncompressed mimetype entry first, then content.xml, an optional picture and a
 * manifest that lists each entry it wrote. text and template hand generated or resource XML to
 * make. entry pulls one named member out of any zip, and pdfText extracts the text of PDF bytes
 * through PDFBox so tests can assert on content.
 */
package com.ssm.common.oo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;

/**
 * Builds small .odt files for the tests and reads results back.
 */
public class Odt {

	/** An .odt holding content.xml and, when png is not null, Pictures/logo.png. */
	public static byte[] make(String contentXml, byte[] png) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		byte[] mimetype = "application/vnd.oasis.opendocument.text".getBytes("US-ASCII");
		ZipEntry entry = new ZipEntry("mimetype");
		// The mimetype entry is written first and STORED. A STORED entry must have its size and
		// CRC set before putNextEntry, or ZipOutputStream throws a ZipException.
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(mimetype.length);
		CRC32 crc = new CRC32();
		crc.update(mimetype);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(mimetype);
		put(zip, "content.xml", contentXml.getBytes("UTF-8"));
		// A StringBuffer lets the picture's manifest line be appended only when a picture is
		// written, so the manifest matches the entries.
		StringBuffer manifest = new StringBuffer("<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">"
				+ "<manifest:file-entry manifest:media-type=\"application/vnd.oasis.opendocument.text\" manifest:full-path=\"/\"/>"
				+ "<manifest:file-entry manifest:media-type=\"text/xml\" manifest:full-path=\"content.xml\"/>");
		if (png != null) {
			put(zip, "Pictures/logo.png", png);
			manifest.append("<manifest:file-entry manifest:media-type=\"image/png\" manifest:full-path=\"Pictures/logo.png\"/>");
		}
		// The closing tag is appended after the optional picture line, and the manifest is the
		// last entry written.
		put(zip, "META-INF/manifest.xml", manifest.append("</manifest:manifest>").toString().getBytes("UTF-8"));
		// close writes the zip central directory, so the bytes must be taken only after it.
		zip.close();
		return out.toByteArray();
	}

	/** A plain text document with one paragraph. */
	public static byte[] text(String paragraph) throws IOException {
		// The paragraph is concatenated without escaping, so callers must pass text free of XML
		// markup characters such as < or &.
		return make("<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
				+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" office:version=\"1.2\"><office:body>"
				+ "<office:text><text:p>" + paragraph + "</text:p></office:text></office:body></office:document-content>", null);
	}

	/** The template under src/test/resources/office: name, fruits list, gender code and logo_img frame. */
	public static byte[] template() throws IOException {
		// A 2 by 2 picture is packed as Pictures/logo.png next to the resource content.
		return make(IOUtils.toString(Odt.class.getResourceAsStream("/office/content.xml"), "UTF-8"), png(2, 2));
	}

	/**
	 * A new TYPE_INT_RGB image has every pixel zero, so the PNG is a black image of the given
	 * size.
	 */
	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** The bytes of one entry of a zip, or null. */
	public static byte[] entry(byte[] zipBytes, String name) throws IOException {
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipBytes));
		// Entries are scanned in order and the method returns at the first name match. Reading the
		// ZipInputStream then yields only that entry's bytes. Null means no entry had the name.
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			if (entry.getName().equals(name)) {
				return IOUtils.toByteArray(zip);
			}
		}
		return null;
	}

	public static String pdfText(byte[] pdf) throws IOException {
		// The cast selects the load(InputStream) overload.
		PDDocument doc = PDDocument.load((InputStream) new ByteArrayInputStream(pdf));
		try {
			return new PDFTextStripper().getText(doc);
		} finally {
			// The document is closed even when text extraction throws.
			doc.close();
		}
	}

	/**
	 * Entries written here use the stream's default DEFLATED method, so unlike mimetype they need
	 * no size or CRC up front.
	 */
	private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(bytes);
	}
}
