/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the auth state of
 * each platform, kept in memory for the life of the process. a(Context, platform) = is authorized.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class j {
	private static final Map<SHARE_MEDIA, Long> EXPIRY = new EnumMap<SHARE_MEDIA, Long>(SHARE_MEDIA.class);

	/** Whether the platform holds an auth that has not expired. */
	public static synchronized boolean a(Context context, SHARE_MEDIA platform) {
		Long expiry = EXPIRY.get(platform);
		return expiry != null && expiry.longValue() > System.currentTimeMillis();
	}

	/** Stores the auth of a platform from its token bundle (expires_in in seconds). */
	public static synchronized void put(SHARE_MEDIA platform, Bundle token) {
		long seconds;
		try {
			seconds = Long.parseLong(token.getString("expires_in", "0"));
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		EXPIRY.put(platform, System.currentTimeMillis() + seconds * 1000L);
	}

	public static synchronized void remove(SHARE_MEDIA platform) {
		EXPIRY.remove(platform);
	}
}
