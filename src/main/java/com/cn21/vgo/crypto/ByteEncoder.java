package com.cn21.vgo.crypto;

/**
 * Bytes as text for request parameters: lowercase hex, two characters per byte.
 */
public final class ByteEncoder {

	private ByteEncoder() {
	}

	public static String encode(byte[] data) {
		return new String(com.cn21.util.XxteaCipher.bytesToHex(data));
	}
}
