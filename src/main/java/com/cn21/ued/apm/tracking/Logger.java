package com.cn21.ued.apm.tracking;

import android.util.Log;

/**
 * Log output of the analytics package.
 */
public final class Logger {

	private static final String PREFIX = "UedApm-";

	private Logger() {
	}

	/**
	 * msg may be any value; it is printed through String.valueOf.
	 */
	public static void i(String tag, Object msg) {
		Log.i(PREFIX + tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(PREFIX + tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(PREFIX + tag, String.valueOf(msg), t);
	}
}
