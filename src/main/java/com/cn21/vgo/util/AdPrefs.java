/*
 * Stores ad-module state in the "events" preferences file. It holds a banner-visibility flag and
 * one string set that records the state of each ad URL. An entry's prefix marks the URL as exposed
 * or dismissed. Exposure is recorded only for a URL with no entry yet, dismissal only replaces an
 * existing exposure, and clearing drops the whole set. Each write builds a new HashSet from the
 * stored one and commits it.
 */
package com.cn21.vgo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.vgo.VGOApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link SharedPreferences} dedicated to ad module.
 * 
 *
 */
public class AdPrefs {
	private AdPrefs() {
	}
	
	/**
	 * Created on the first getPrefs call; the synchronized getter keeps two threads from both
	 * creating it.
	 */
	private static SharedPreferences prefs = null;
	
	public static final String KEY_SHOW_VIDEO_LIST_BANNER = "showVideoListBanner";
	public static final String KEY_CHANCE_URL = "chanceUrl";
	public static final String KEY_VIDEO_LIST_AD_SET = "video_list_ad_set";
	
	public static synchronized SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = VGOApplication.getInstance().getSharedPreferences("events", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	public static void setShowVideoListBanner(boolean show) {
		getPrefs().edit().putBoolean(KEY_SHOW_VIDEO_LIST_BANNER, show).commit();
	}
	
	public static boolean isShowVideoListBanner() {
		// Defaults to true, so the banner shows until something turns it off.
		return getPrefs().getBoolean(KEY_SHOW_VIDEO_LIST_BANNER, true);
	}

	/**
	 * The two prefixes let both states live in one set; "e,u" and "d,u" are different entries for
	 * URL u.
	 */
	private static final String PREFIX_EXPOSED = "e,";
	private static final String PREFIX_DISMISSED = "d,";

	public static void markAdExposed(String url) {
		Set<String> ads = getPrefs().getStringSet(KEY_VIDEO_LIST_AD_SET, null);
		Set<String> copy;
		if (ads == null) {
			copy = new HashSet<String>();
		} else if (!ads.contains(PREFIX_EXPOSED + url) && !ads.contains(PREFIX_DISMISSED + url)) {
			// The set returned by getStringSet must not be changed in place, so a copy is edited
			// and stored.
			copy = new HashSet<String>(ads);
		} else {
			return;
		}
		copy.add(PREFIX_EXPOSED + url);

		getPrefs().edit().putStringSet(KEY_VIDEO_LIST_AD_SET, copy).commit();
	}

	public static boolean isAdExposed(String url) {
		Set<String> ads = getPrefs().getStringSet(KEY_VIDEO_LIST_AD_SET, null);
		return ads != null && ads.contains(PREFIX_EXPOSED + url);
	}

	public static void markAdDismissed(String url) {
		Set<String> ads = getPrefs().getStringSet(KEY_VIDEO_LIST_AD_SET, null);
		Set<String> copy;
		// Only an exposed ad can be dismissed; a URL with no entry is ignored.
		if (ads != null && ads.contains(PREFIX_EXPOSED + url)) {
			copy = new HashSet<String>(ads);
		} else {
			return;
		}
		copy.remove(PREFIX_EXPOSED + url);
		copy.add(PREFIX_DISMISSED + url);
		getPrefs().edit().putStringSet(KEY_VIDEO_LIST_AD_SET, copy).commit();
	}

	public static void clearAdRecords() {
		getPrefs().edit().remove(KEY_VIDEO_LIST_AD_SET).commit();
	}
}
