package com.cn21.ued.apm.tracking;

/**
 * Blank checks for config values and summary columns.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String defaultIfBlank(String str, String defaultStr) {
		return isBlank(str) ? defaultStr : str;
	}
}
