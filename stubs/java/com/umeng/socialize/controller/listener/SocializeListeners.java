/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: its listener
 * types. The app implements SnsPostListener under both its plain names (onStart/onComplete) and
 * its obfuscated ones (a()/a(platform, code, entity)); the service calls both forms.
 * Result codes: 200 = done, 40000 = cancelled, anything else = failed.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.exception.SocializeException;

public interface SocializeListeners {

	/** Share callbacks. Each form does nothing unless the implementor overrides it. */
	interface SnsPostListener {
		default void onStart() {
		}

		default void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
		}

		/** onStart, obfuscated name. */
		default void a() {
		}

		/** onComplete, obfuscated name. */
		default void a(SHARE_MEDIA platform, int code, h entity) {
		}
	}

	/** Auth (oauth) callbacks. */
	interface UMAuthListener {
		/** onComplete: the bundle holds uid, access_token and expires_in. */
		void a(Bundle value, SHARE_MEDIA platform);

		/** onError. */
		void a(SocializeException e, SHARE_MEDIA platform);

		/** onStart. */
		void a(SHARE_MEDIA platform);

		/** onCancel. */
		void b(SHARE_MEDIA platform);
	}

	/** Callbacks of client calls such as deleting an auth. */
	interface SocializeClientListener {
		/** onStart. */
		void a();

		/** onComplete with a result code (200 = done). */
		void a(int code, SocializeEntity entity);
	}
}
