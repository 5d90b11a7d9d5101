/*
 * Builds zip archives from a file tree, from named streams or from byte arrays, and reads archives
 * back into memory or extracts them into a folder. The creation overloads funnel into copy loops
 * that write each source into a ZipOutputStream and then close it. Extraction checks each entry's
 * canonical path against the target folder and moves aside any file it would overwrite, putting it
 * back if an IOException occurs. makeZipByteData and unzipByteData pair up to wrap and unwrap one
 * byte array as a one-entry archive.
 */
package com.ssm.common.io.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ZipUtil {
	/**
	 * Copy buffer size used when creating archives; reading and extraction use DATA_BLOCK_SIZE.
	 */
	static private final int ZIP_READ_BUFFER = 1024;

	public static final int DATA_BLOCK_SIZE = 2048;


	private ZipUtil() {
	}

	/*
	 * ===========================================================================
	 * Create a zip file
	 * ===========================================================================
	 */
	private static void recurseFiles(File file, ZipOutputStream zos)
			throws IOException {
		// Directories add no entries of their own, so an empty directory leaves nothing in the
		// archive, and a null result from File.list is skipped.
		if (file.isDirectory()) {
			String[] fileNames = file.list();
			if (fileNames != null) {
				for (int i = 0; i < fileNames.length; i++) {
					recurseFiles(new File(file, fileNames[i]), zos);
				}
			}
		}
		else {
			byte[] buf = new byte[ZIP_READ_BUFFER];
			int len;

			// The entry name is the path as built from the caller's argument, so makeZip("data",
			// out) stores data/a.txt under that relative path, while an absolute argument gives
			// absolute entry names.
			ZipEntry zipEntry = new ZipEntry(file.toString());
			FileInputStream fin = new FileInputStream(file);
			BufferedInputStream in = new BufferedInputStream(fin);
			zos.putNextEntry(zipEntry);

			while ((len = in.read(buf)) >= 0) {
				zos.write(buf, 0, len);
			}
			in.close();
			zos.closeEntry();
		}
	}

	public static void makeZip(String fileNameOrFolder, OutputStream out)
			throws IOException {
		File file = new File(fileNameOrFolder);
		ZipOutputStream zos = new ZipOutputStream(out);
		recurseFiles(file, zos);
		// Closing the ZipOutputStream writes the archive's central directory and also closes out.
		zos.close();
	}

	public static void makeZip(String[] fileName, InputStream[] inputStream,
			OutputStream out) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(out);
		byte[] buf = new byte[ZIP_READ_BUFFER];

		int i;
		int len;

		// fileName and inputStream are parallel arrays; the loop runs over fileName, so
		// inputStream needs at least as many elements, and each stream is closed after its entry
		// is copied.
		for (i = 0; i < fileName.length; i++) {
			ZipEntry zipEntry = new ZipEntry(fileName[i]);
			BufferedInputStream in = new BufferedInputStream(inputStream[i]);
			zos.putNextEntry(zipEntry);
			while ((len = in.read(buf)) >= 0) {
				zos.write(buf, 0, len);
			}
			zos.flush();
			in.close();
			zos.closeEntry();
		}
		zos.close();
	}

	public static void makeZip(String[] fileName, byte[][] data,
			OutputStream out) throws IOException {
		// Each array becomes an in-memory stream so that the streaming overload does the work;
		// data must be at least as long as fileName.
		InputStream[] inputStream = new InputStream[fileName.length];
		for (int i = 0; i < fileName.length; i++) {
			inputStream[i] = new ByteArrayInputStream(data[i]);
		}
		makeZip(fileName, inputStream, out);
	}

	/*
	 * ===========================================================================
	 * Unzip a file
	 * ===========================================================================
	 */
	public static void outputZipFile(byte[] byteData, String descFolder)
			throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
		outputZipFile(bais, descFolder);
		bais.close();
	}

	public static FileContent[] getZipContent(InputStream inputStream)
			throws IOException {
		// Reads every entry fully into memory in archive order, and closes the caller's stream at
		// the end.
		ZipInputStream zipIn = new ZipInputStream(inputStream);
		ZipEntry zEntry;
		byte[] data = new byte[DATA_BLOCK_SIZE];
		int byteCount;

		List zipList = new ArrayList();
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		while ((zEntry = zipIn.getNextEntry()) != null) {
			String fileName = zEntry.getName();
			// One buffer is reused: reset empties it for each entry, and toByteArray gives each
			// FileContent its own copy.
			bOut.reset();
			while ((byteCount = zipIn.read(data, 0, DATA_BLOCK_SIZE)) != -1) {
				bOut.write(data, 0, byteCount);
			}
			FileContent fContent = new FileContent();
			fContent.setData(bOut.toByteArray());
			fContent.setFileName(fileName);
			zipList.add(fContent);
			zipIn.closeEntry();
		}
		zipIn.close();
		return (FileContent[]) zipList.toArray(new FileContent[zipList.size()]);
	}

	public static byte[] makeZipByteData(byte[] byteToBeZip) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[][] arrayByteInput = new byte[1][];
		arrayByteInput[0] = byteToBeZip;
		// The single entry is named ByteData; unzipByteData ignores names and reads the first
		// entry back.
		makeZip(new String[] { "ByteData" }, arrayByteInput, baos);

		return baos.toByteArray();
	}

	public static byte[] unzipByteData(byte[] byteZipData) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(byteZipData);
		// Returns the first entry's data, so the output of makeZipByteData round-trips; an archive
		// with no entries gives null.
		FileContent fc[] = getZipContent(bais);
		for (int i = 0; i < fc.length; i++) {
			return fc[i].getData();
		}

		return null;
	}

	public static class FileContent {
		protected String fileName;

		protected byte[] data;

		public byte[] getData() {

			return data;
		}

		public String getFileName() {
			return fileName;
		}

		public void setData(byte[] bs) {
			data = bs;
		}

		public void setFileName(String string) {
			fileName = string;
		}
	}

	public static void outputZipFile(InputStream in, String descFolder)
			throws IOException {
		File tempFile = null;
		File tempDir = null;
		File f = null;
		try {
			ZipInputStream zipIn = new ZipInputStream(in);
			ZipEntry zEntry;
			byte[] data = null;
			FileOutputStream fos;

			while ((zEntry = zipIn.getNextEntry()) != null) {
				tempFile = null;
				tempDir = null;
				// Entry names are resolved against descFolder, so a name such as ../x would land
				// outside it; the check below rejects that before anything is written.
				f = new File(descFolder, zEntry.getName());

				if (!isInsideFolder(new File(descFolder, ""), f)) {
					throw new IOException("Zip entry is outside of the target folder: "
							+ zEntry.getName());
				}
				if (zEntry.isDirectory()) {
					f.mkdirs();
					continue;
				}

				// An existing file is renamed to a temp file in the same folder so it can be put
				// back if writing the new content throws.
				if (f.exists()) {
					tempDir = f.getParentFile();
					tempFile = File.createTempFile(f.getName(), ".tmp", tempDir);

					f.renameTo(tempFile);
					tempFile.deleteOnExit();
				}

				f.getParentFile().mkdirs();

				fos = new FileOutputStream(f);
				BufferedOutputStream targetStream = new BufferedOutputStream(
						fos, DATA_BLOCK_SIZE);

				data = new byte[DATA_BLOCK_SIZE];
				int byteCount;

				while ((byteCount = zipIn.read(data, 0, DATA_BLOCK_SIZE)) != -1) {
					targetStream.write(data, 0, byteCount);
				}
				targetStream.flush();
				targetStream.close();
				zipIn.closeEntry();

				// The new content is fully written, so the old file's backup is no longer needed.
				try {
					if (tempFile != null && tempFile.exists())
						tempFile.delete();
				}
				catch (Exception e) {
					LOG.error(e.toString(), e);
				}
			}

			zipIn.close();

		}
		catch (IOException ex) {
			// Only the backup of the entry being written is renamed back; backups of earlier
			// entries were already deleted once those entries were written.
			try {
				if (tempFile != null)
					tempFile.renameTo(f);
			}
			catch (Exception e) {
				LOG.error(e.toString(), e);
			}

			throw ex;
		}
		finally {

			try {
				if (tempFile != null && tempFile.exists())
					tempFile.delete();
			}
			catch (Exception e) {
				LOG.error(e.toString(), e);
			}
		}

	}

	/**
	 * Compares canonical paths, so .. segments are resolved first. With folder /out, /out/a/b.txt
	 * starts with /out/ and passes, /out/../x resolves to /x and fails, and /outer/x fails because
	 * the prefix ends with the separator.
	 */
	private static boolean isInsideFolder(File folder, File target)
			throws IOException {
		String basePath = folder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	private static final Log LOG = LogFactory.getLog(ZipUtil.class);
}
