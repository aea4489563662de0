/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: its token request
 * for WeChat, under its obfuscated name. a(url) answers the request locally in the form of the
 * platform's token answer (JSON); nothing leaves the machine.
 */
package com.umeng.socialize.weixin.b;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class a {
	private static final long TOKEN_LIFETIME = 7200;

	public static String a(String url) {
		Uri uri = Uri.parse(url);
		String appId = uri.getQueryParameter("appid");
		String code = uri.getQueryParameter("code");
		JSONObject json = new JSONObject();
		try {
			if (appId == null || appId.length() == 0 || code == null || code.length() == 0) {
				json.put("errcode", 40029);
				json.put("errmsg", "invalid code");
			} else {
				json.put("access_token", UUID.randomUUID().toString().replace("-", ""));
				json.put("expires_in", TOKEN_LIFETIME);
				json.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
				json.put("openid", "o" + UUID.nameUUIDFromBytes(appId.getBytes()).toString().replace("-", ""));
				json.put("scope", "snsapi_userinfo");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}
}
