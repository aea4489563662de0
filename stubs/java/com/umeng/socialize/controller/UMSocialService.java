/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the share service,
 * with its obfuscated names. Nothing leaves the machine: a share of the content set for a platform
 * with a handler registered is reported done (200) to the listener on the main thread; a share
 * without handler or content is reported failed. Auth and delete-auth keep their state in memory
 * (utils.j) and report to their listeners.
 *   c() = getConfig, a(content) = setShareMedia, a(ctx, platform, SnsPostListener) = postShare,
 *   b(ctx, platform, SnsPostListener) = directShare, b(SnsPostListener) = unregisterListener,
 *   a(ctx, platform, UMAuthListener) = doOauthVerify,
 *   a(ctx, platform, SocializeClientListener) = deleteOauth.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.h;
import com.umeng.socialize.utils.j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	public static final int CODE_OK = 200;
	public static final int CODE_FAILED = -1;

	private static final String TAG = "socialize";

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	/** Listeners whose share result is still to come; unregistering one drops its result. */
	private final List<SocializeListeners.SnsPostListener> pending = new ArrayList<SocializeListeners.SnsPostListener>();

	public SocializeConfig c() {
		return config;
	}

	/** Sets the content shared to the content's platform. */
	public void a(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public void a(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	public void b(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	public void b(SocializeListeners.SnsPostListener listener) {
		pending.removeAll(Collections.singleton(listener));
	}

	public void a(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		UMSsoHandler handler = config.getHandler(platform);
		if (handler != null) {
			handler.authorize(context, listener);
			return;
		}
		listener.a(platform);
		post(new Runnable() {
			@Override
			public void run() {
				listener.a(new SocializeException("no handler for " + platform), platform);
			}
		});
	}

	public void a(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		listener.a();
		j.remove(platform);
		if (h.a) {
			Log.d(TAG, "auth of " + platform + " deleted");
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.a(CODE_OK, entity);
			}
		});
	}

	private void share(final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.a();
		BaseShareContent content = contents.get(platform);
		final int code = config.getHandler(platform) == null || content == null || !content.hasContent()
				? CODE_FAILED : CODE_OK;
		if (h.a) {
			Log.d(TAG, "share to " + platform + ": " + code);
		}
		pending.add(listener);
		post(new Runnable() {
			@Override
			public void run() {
				if (pending.remove(listener)) {
					listener.onComplete(platform, code, entity);
					listener.a(platform, code, entity);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
