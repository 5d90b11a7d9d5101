/*
 * Writes output to a servlet response and opens the response's output stream only at the first
 * write, so the content type can be set beforehand. Both outputData variants set the content
 * length from the full byte count before writing.
 */
package com.ssm.common.web.io;

import com.ssm.common.io.writer.GenericOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

public class HttpOutputStream extends GenericOutputStream {
	protected HttpServletResponse httpServletResponse;

	public HttpOutputStream(final HttpServletResponse response) throws IOException {
		// Passing null leaves out unset until a write needs it.
		super(null);
		httpServletResponse = response;
	}

	public void outputData(byte[] buf) throws IOException {
		httpServletResponse.setContentLength(buf.length);

		if (out == null) {
			out = httpServletResponse.getOutputStream();
		}

		super.outputData(buf);
	}

	public void setMime(final String mime) {
		httpServletResponse.setContentType(mime);
		super.setMime(mime);
	}

	public void outputData(InputStream in) throws IOException {
		// The whole input is buffered in memory so its length is known for the content length; the
		// chunk size follows the inherited buf array.
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		int cnt;

		if (out == null) {
			out = httpServletResponse.getOutputStream();
		}

		byte[] chunk = new byte[buf.length];

		while ((cnt = in.read(chunk)) >= 0) {
			bOut.write(chunk, 0, cnt);
		}

		bOut.flush();

		byte[] b = bOut.toByteArray();
		httpServletResponse.setContentLength(b.length);

		bOut.close();

		out.write(b);
	}

	public synchronized void write(byte[] b, int off, int len)
			throws IOException {
		if (out == null) {
			out = httpServletResponse.getOutputStream();
		}

		super.write(b, off, len);
	}

	public synchronized void write(int b) throws IOException {
		if (out == null) {
			out = httpServletResponse.getOutputStream();
		}
		super.write(b);
	}

}
