/*
 * Opens a named resource as a stream, trying the classpath first and, when that lookup throws
 * IOException, reading the same name as a file-system path.
 */
package com.ssm.common.io.util;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

public final class IOUtil {

	private IOUtil() {
	}

	public static InputStream getInputStream(String source)
			throws IOException {

		try {
			ClassPathResource cr = new ClassPathResource(source);
			return cr.getInputStream();
		}
		catch (IOException fex) {
			// not on the classpath, fall back to the file system
		}
		// A failure here propagates to the caller.
		FileSystemResource fs = new FileSystemResource(source);
		return fs.getInputStream();
	}

}
