package com.cn21.util;

import android.util.Log;

/**
 * Debug-level logging for the push connection code.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
