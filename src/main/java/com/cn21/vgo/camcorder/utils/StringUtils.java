package com.cn21.vgo.camcorder.utils;

import android.graphics.Paint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text helpers of the camcorder: JSON fields of stored decoration strings and text fitted for
 * drawing.
 */
public class StringUtils {

	private static final String ELLIPSIS = "...";

	private StringUtils() {
	}

	/**
	 * Counts the characters outside ASCII, which are drawn about twice as wide (Chinese).
	 */
	public static int countWideChars(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 0x7f) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns text unchanged when it fits in width pixels with paint. Otherwise characters are
	 * dropped from the end until the rest plus "..." fits.
	 */
	public static String ellipsize(String text, Paint paint, int width) {
		if (text == null || paint.measureText(text) <= width) {
			return text;
		}
		int end = text.length();
		while (end > 0 && paint.measureText(text.substring(0, end) + ELLIPSIS) > width) {
			end--;
		}
		return text.substring(0, end) + ELLIPSIS;
	}

	/**
	 * Value of a top-level field of a JSON object, as text (numbers included: a result of -103
	 * gives "-103"). Null when the text is not a JSON object or has no such field.
	 */
	public static String getJsonField(String json, String field) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			return object.isNull(field) ? null : object.get(field).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
