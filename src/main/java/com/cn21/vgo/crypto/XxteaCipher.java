package com.cn21.vgo.crypto;

import java.io.UnsupportedEncodingException;

/**
 * String form of com.cn21.util.XxteaCipher, as UrlSigner uses it.
 */
public final class XxteaCipher {

	private XxteaCipher() {
	}

	/**
	 * Encrypts data under key, both encoded with charset; the result is lowercase hex.
	 */
	public static String encryptString(String data, String charset, String key) throws UnsupportedEncodingException {
		byte[] ciphertext = com.cn21.util.XxteaCipher.encrypt(data.getBytes(charset), key.getBytes(charset));
		return ByteEncoder.encode(ciphertext);
	}
}
