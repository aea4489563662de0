/*
 * Wraps the application's default SharedPreferences, fetched once under the class lock, for the
 * upgrade-reminder timestamp and the login session. saveSession writes the correlation id, access
 * token, IMSI, IP and user id in one commit. clearSession removes those same five keys together.
 */
package com.cn21.vgo.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.entity.request.SmartPipeRequireReq;

/**
 * {@link SharedPreferences} wrapper dedicated to {@link VGOApplication}.
 * 
 *
 */
public class UserPrefs {
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms; the long literal keeps the product in long arithmetic.
	 */
	public static final long ONE_DAY_MILLIS = 24l * 60 * 60 * 1000;
	
	public static final String KEY_LAST_UPGRADE_NOTIFY = "last_upgrade_notify";
	public static final String KEY_ACCESS_TOKEN = "accesstoken";
	public static final String KEY_CORRELATION_ID = "correlationId";
	public static final String KEY_IMSI = "imsi";
	public static final String KEY_IP = "ip";
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_RELEASED = "released";
	public static final String KEY_REQUIRING = "requiring";
	public static final String KEY_APK_PATH = "apk_path";
	
	private UserPrefs() {
	}

	private static SharedPreferences prefs = null;
	
	public static synchronized SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(VGOApplication.getInstance());
		}
		return prefs;
	}
	
	public static boolean isUpgradeNotifyDue() {
		boolean ret = false;
		// With no recorded time, last is 0, so the first check is due.
		long last = getPrefs().getLong(KEY_LAST_UPGRADE_NOTIFY, 0);
		long now = System.currentTimeMillis();
		// Taking the absolute value means a stored time in the future also counts as due once it
		// is a day or more away from now.
		long diff = Math.abs(now - last);
		if (diff >= (ONE_DAY_MILLIS)) {
			ret = true;
		}
		return ret;
	}
	
	public static void clearSession() {
		getPrefs().edit().remove(KEY_ACCESS_TOKEN)
						.remove(KEY_CORRELATION_ID)
						.remove(KEY_IMSI)
						.remove(KEY_IP)
						.remove(KEY_USER_ID)
						.commit();
	}
	
	/**
	 * require must be non-null, since its getter and fields are read directly.
	 */
	public static void saveSession(String correlationId, SmartPipeRequireReq require) {
		getPrefs().edit()
			.putString(KEY_CORRELATION_ID, correlationId)
			.putString(KEY_ACCESS_TOKEN, require.getAccessToken())
			.putString(KEY_IMSI, require.IMSI)
			.putString(KEY_IP, require.IP)
			.putString(KEY_USER_ID, require.userId)
			.commit();
	}
}
