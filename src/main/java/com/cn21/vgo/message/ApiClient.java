/*
 * Resends a request when an earlier JSON response reports an expired login. requestJson reads that
 * response, re-authorizes, swaps the access token in the form parameters, and posts them again
 * through PostTool, parsing the reply with Gson. Every other path returns null.
 */
package com.cn21.vgo.message;

import android.text.TextUtils;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.util.LoginManager;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApiClient {
	public static final int RESULT_LOGIN_EXPIRED = -100;
	public static <T> T requestJson(String host, String api, String params,
			Class<T> type) {
		T obj = null;

		try {
			// host is parsed as JSON, and only a "result" equal to RESULT_LOGIN_EXPIRED leads to a
			// resend.
			if (null != host) {
				JSONObject j = new JSONObject(host);
				if (j.has("result")) {
					int result = j.getInt("result");
					if (result == RESULT_LOGIN_EXPIRED) {
						// 用户信息过期
						LoginManager m = new LoginManager(VGOApplication.getInstance(), false);
						UserInfo u = m.authorize();
						if (u != null && !TextUtils.isEmpty(params)) {
							
							String accessToken = u.accessToken;
							// Only the first parameter containing "accessToken=" is replaced; for
							// example, "a=1&accessToken=old" becomes "a=1&accessToken=" plus the
							// new token. Without such a parameter nothing is sent and null is
							// returned.
							String[] patams = params.split("&");
							boolean needAuthorize = false;
							if (null != patams && patams.length > 0) {
								// 用新的accessToken替换原参数后重发请求
								for (int i = 0; i < patams.length; i++) {
									if (patams[i].contains("accessToken=")) {
										patams[i] = "accessToken=" + accessToken;
										needAuthorize = true;
										break;
									}
								}
							}
							if (needAuthorize) {
								StringBuilder sb = new StringBuilder(128);
								for (String s : patams) {
									sb.append("&").append(s);
								}
								// Each part was written with a leading "&", so removing the first
								// character leaves the parts joined by "&".
								sb.delete(0, 1);
								obj = postAndParse(api, sb.toString() , type);
							}
						}
					}

				}
			}
		} catch (Exception e) {
			// Any failure, including parse and network errors, is printed and leaves obj null.
			e.printStackTrace();
		}
		return obj;
	}

	
	private static <T> T postAndParse(String url, String params, Class<T> type)
			throws Exception {
		PostTool post = new PostTool(url);
		T ret = null;

		HttpResponse response = post.postEncoded(params);
		// The body is read as UTF-8 and mapped onto type by Gson.
		String responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");

		Gson gson = new Gson();
		ret = gson.fromJson(responseStr, type);

		return ret;
	}

	private static boolean showToast(String info) {
		boolean result = true;
		if (!TextUtils.isEmpty(info)) {
			Toast.makeText(VGOApplication.getInstance(), info, Toast.LENGTH_SHORT).show();
		} else
			result = false;

		return result;
	}
}
