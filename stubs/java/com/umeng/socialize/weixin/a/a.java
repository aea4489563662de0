/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the WeChat handler
 * under its obfuscated name. d(true) makes it the moments (WEIXIN_CIRCLE) handler. Its auth runs
 * the SDK's own token task e (in src/main/java): the token request is answered locally by
 * weixin.b.a, nothing leaves the machine. Fields k (circle) and U (auth listener) and
 * access$3900 (token answer -> bundle) are what e reads.
 */
package com.umeng.socialize.weixin.a;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.j;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class a extends UMSsoHandler {
	private static final String TOKEN_URL = "weixin://sns/oauth2/access_token";

	private final String appId;
	private final String appSecret;
	/** Share to moments (WEIXIN_CIRCLE) rather than to a chat (WEIXIN). */
	boolean k;
	/** Listener of the auth under way. */
	SocializeListeners.UMAuthListener U;

	public a(Context context, String appId) {
		this(context, appId, null);
	}

	public a(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void d(boolean toCircle) {
		k = toCircle;
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return k ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}

	@Override
	public void authorize(Context context, SocializeListeners.UMAuthListener listener) {
		U = listener;
		listener.a(getPlatform());
		// The code the WeChat client would hand back after the user agreed.
		String code = UUID.randomUUID().toString().replace("-", "");
		String url = TOKEN_URL + "?appid=" + appId + "&secret=" + (appSecret == null ? "" : appSecret)
				+ "&code=" + code + "&grant_type=authorization_code";
		new e(this, url).execute();
	}

	/** Turns the token answer into the auth bundle and stores the auth when it holds a token. */
	static Bundle access$3900(a owner, String response) {
		Bundle bundle = new Bundle();
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("access_token")) {
				bundle.putString("uid", json.optString("openid"));
				bundle.putString("openid", json.optString("openid"));
				bundle.putString("access_token", json.optString("access_token"));
				bundle.putString("refresh_token", json.optString("refresh_token"));
				bundle.putString("expires_in", String.valueOf(json.optLong("expires_in")));
				j.put(owner.getPlatform(), bundle);
			}
		} catch (JSONException e) {
			bundle.putString("error", e.getMessage());
		}
		return bundle;
	}
}
