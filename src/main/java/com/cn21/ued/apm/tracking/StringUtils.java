package com.cn21.ued.apm.tracking;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Text helpers of the tracking package.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Same pattern and zone as the record lines of EventFormatter.
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(date);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * defaultStr for null or "", str otherwise, its tabs and line breaks as spaces: a value keeps
	 * to its column of a record line.
	 */
	public static String orDefault(String str, String defaultStr) {
		return isEmpty(str) ? defaultStr : str.replaceAll("[\t\r\n]", " ");
	}
}
