package com.ssm.common.io.writer;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A buffered stream whose outputData methods write straight to the underlying stream and skip this
 * object's buffer. Anything already buffered by write is flushed only on flush or close, so mixing
 * the two kinds of call can put bytes out of order.
 */
public class GenericOutputStream extends BufferedOutputStream {
	protected String mimeType;


	public GenericOutputStream(OutputStream out) {
		super(out);
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public void setMime(String mime) {
		mimeType = mime;
	}


	public void outputData(byte[] buf) throws IOException {
		out.write(buf);
	}

	public void outputData(InputStream in) throws IOException {
		int cnt;
		// Reads through its own chunk, sized as the inherited buffer, so bytes buffered by write
		// are kept. The input stream is left open.
		byte[] chunk = new byte[buf.length];
		while ((cnt = in.read(chunk)) >= 0) {
	          out.write(chunk, 0, cnt);
	    }

	}
}
