/*
 * Hashes a string's default-charset bytes with MD5 and renders the 16-byte digest as 32 lowercase
 * hex characters. Returns an empty string if MD5 is unavailable.
 */
package com.cn21.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5(String source) {
		String ret = "";
		
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source.getBytes());
			byte[] digest = md.digest();
			
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				buf.append(String.format("%02x", digest[i]));
			}
			ret = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
