package com.cn21.vgo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.vgo.VGOApplication;

/**
 * {@link SharedPreferences} of the splash ad: the downloaded image ("splash_ad_path"), the hash
 * of its url ("splash_ad_tag") and its expiry ("splash_ad_expire_time").
 */
public class SplashAdPrefs {
	public static final String KEY_PATH = "splash_ad_path";
	public static final String KEY_TAG = "splash_ad_tag";
	public static final String KEY_EXPIRE_TIME = "splash_ad_expire_time";

	private static SharedPreferences prefs = null;

	private SplashAdPrefs() {
	}

	public static synchronized SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = VGOApplication.getInstance().getSharedPreferences("splash_ad", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * True when the saved image was downloaded from url.
	 */
	public static boolean matchesSplashTag(String url) {
		return getPrefs().contains(KEY_TAG) && getPrefs().getInt(KEY_TAG, 0) == url.hashCode();
	}

	/**
	 * Forgets the splash ad, so none is shown until a new one is saved.
	 */
	public static void clearSplashAd() {
		getPrefs().edit().clear().commit();
	}
}
