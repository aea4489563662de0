package com.cn21.edrive.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * 签名工具.
 */
public class CodecUtil {

	private static final String HMAC_SHA1 = "HmacSHA1";

	/**
	 * HMAC-SHA1 of the UTF-8 bytes of data, keyed with the UTF-8 bytes of secret, as 40 lowercase
	 * hex digits (safe to put into a URL as it is).
	 * 
	 * @param data
	 *            待签名文本
	 * @param secret
	 *            密钥(AppSecret)
	 * @return 签名
	 */
	public static String sign(String data, String secret) {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), HMAC_SHA1));
			return new String(Hex.encodeHex(mac.doFinal(data.getBytes("UTF-8"))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
