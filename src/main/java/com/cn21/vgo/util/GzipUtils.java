/*
 * Compresses a byte array into gzip form, held wholly in memory.
 */
package com.cn21.vgo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	private GzipUtils() {
	}

	/**
	 * data compressed in the gzip format.
	 */
	public static byte[] gzip(byte[] data) throws IOException {
		// The capacity is only a first guess (half the input plus 32 bytes); the buffer grows as
		// needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 32);
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		try {
			gzip.write(data);
		} finally {
			// Closing writes the gzip trailer, so out holds the complete stream only after this.
			gzip.close();
		}
		return out.toByteArray();
	}
}
