/*
 * Wraps android.util.Log in level methods that write only when ENABLED is true. Because ENABLED is
 * the compile-time constant false, every method here currently does nothing. The Object overloads
 * turn their argument into text with "" + object, so null logs as "null".
 */
package com.cn21.vgo.util;

import android.util.Log;

public class Logger {
	
	public static final boolean ENABLED = false;

	private Logger() {

	}
	
	public static void verbose(String tag, String text) {
		if (ENABLED) {
			Log.v(tag, text);
		}
	}

	public static void verbose(String tag, Object object) {
		if (ENABLED) {
			verbose(tag, "" + object);
		}
	}

	public static void debug(String tag, String text) {
		if (ENABLED) {
			Log.d(tag, text);
		}
	}

	public static void debug(String tag, Object object) {
		if (ENABLED) {
			debug(tag, "" + object);
		}
	}

	public static void info(String tag, String text) {
		if (ENABLED) {
			Log.i(tag, text);
		}
	}

	public static void info(String tag, Object object) {
		if (ENABLED) {
			info(tag, "" + object);
		}
	}

	public static void warn(String tag, String text) {
		if (ENABLED) {
			Log.w(tag, text);
		}
	}

	public static void warn(String tag, Object object) {
		if (ENABLED) {
			warn(tag, "" + object);
		}
	}

	public static void error(String tag, String text) {
		if (ENABLED) {
			Log.e(tag, text);
		}
	}

	public static void error(String tag, Object object) {
		if (ENABLED) {
			error(tag, "" + object);
		}
	}

	public static void verboseException(String tag, String text, Throwable t) {
		if (ENABLED) {
			// Index 1 takes the class of the second frame in t's stack trace as a prefix to text,
			// so the trace needs at least two frames.
			String msg = t.getStackTrace()[1].getClassName() + ": " + text;
			verbose(tag, msg);
		}
	}	

}
