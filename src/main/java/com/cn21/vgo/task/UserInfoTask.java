package com.cn21.vgo.task;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.request.GetUserInfoRequset;
import com.cn21.vgo.message.PostTool;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * 快速登录: logs in by the SIM's IMSI and returns the user with a fresh access token. Runs on
 * the calling (worker) thread.
 */
public class UserInfoTask extends CancelablePostTask<UserInfo> {
	private final GetUserInfoRequset request;

	public UserInfoTask(GetUserInfoRequset request) {
		super("https://api.example/api/v1/user/imsiLogin.do?");
		this.request = request;
	}

	/**
	 * Returns the userInfo of a result-0 reply. A failed request, any other result or a cancelled
	 * task gives null.
	 */
	public UserInfo fetchUserInfo() {
		return fetch();
	}

	@Override
	HttpResponse post(PostTool client) throws Exception {
		return client.postForm(request);
	}

	@Override
	UserInfo parse(JSONObject reply) throws Exception {
		JSONObject info = reply.optJSONObject("userInfo");
		return info == null ? null : new Gson().fromJson(info.toString(), UserInfo.class);
	}
}
