package com.cn21.vgo.camcorder.utils;

import java.security.SecureRandom;

/**
 * Random names for project directories, and field checks on the JSON strings stored for
 * decorations and returned by the server.
 */
public class RandomString {

	private static final String SYMBOLS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private RandomString() {
	}

	/**
	 * length random lower-case letters and digits.
	 */
	public static String generate(int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length())));
		}
		return builder.toString();
	}

	/**
	 * The field's value as text, or null (see StringUtils.getJsonField).
	 */
	public static String getValue(String json, String field) {
		return StringUtils.getJsonField(json, field);
	}

	/**
	 * Whether the JSON object's field equals value. A missing field matches only a null value.
	 */
	public static boolean matchesField(String json, String field, String value) {
		String current = StringUtils.getJsonField(json, field);
		return current == null ? value == null : current.equals(value);
	}
}
