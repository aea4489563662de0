package com.cn21.util;

import android.util.Log;

/**
 * Writes the push SDK's messages to the Android log.
 */
public class LogHelper {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
