package com.cn21.vgo.util;

import android.util.Patterns;

import com.cn21.util.StringUtil;

import java.math.BigInteger;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * An 11-digit mainland mobile number, e.g. 13800138000.
	 */
	private static final Pattern PHONE_NUMBER = Pattern.compile("1\\d{10}");

	private StringUtils() {
	}

	/**
	 * Null or "". Whitespace counts as text; see isBlank.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Null, "" or whitespace only.
	 */
	public static boolean isBlank(String s) {
		return StringUtil.isEmpty(s);
	}

	public static boolean isEmail(String s) {
		return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}

	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE_NUMBER.matcher(s).matches();
	}

	/**
	 * The bytes as one unsigned number written in the given radix (2..36, lower case), e.g. radix
	 * 32 gives base-32 digits. Leading zero bytes are not kept.
	 */
	public static String encodeBytes(byte[] data, int radix) {
		return new BigInteger(1, data).toString(radix);
	}
}
