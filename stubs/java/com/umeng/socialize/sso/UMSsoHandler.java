/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the base of the
 * platform handlers registered with c().a(handler). Without the platform's client app, an auth is
 * granted here, locally: a token is issued, stored in memory (utils.j) and reported to the
 * listener on the main thread. Nothing leaves the machine.
 */
package com.umeng.socialize.sso;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.j;

import java.util.UUID;

public abstract class UMSsoHandler {
	/** Lifetime of a locally issued token, in seconds. */
	protected static final long TOKEN_LIFETIME = 90L * 24 * 3600;

	/** The platform this handler serves. */
	public abstract SHARE_MEDIA getPlatform();

	public void authorize(Context context, final SocializeListeners.UMAuthListener listener) {
		final SHARE_MEDIA platform = getPlatform();
		listener.a(platform);
		final Bundle token = new Bundle();
		token.putString("uid", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		token.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		token.putString("expires_in", String.valueOf(TOKEN_LIFETIME));
		j.put(platform, token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(token, platform);
			}
		});
	}
}
