package com.cn21.vgo.task;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.request.GetUserInfoRequset;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.Logger;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 快速登录: logs in by the SIM's IMSI and returns the user with a fresh access token. Runs on
 * the calling (worker) thread.
 */
public class UserInfoTask implements Cancelable {
	private static final String TAG = "UserInfoTask";
	private static final String IMSI_LOGIN_URL = "https://api.example/api/v1/user/imsiLogin.do?";

	private final GetUserInfoRequset request;
	private final PostTool client = new PostTool(IMSI_LOGIN_URL);
	private volatile boolean cancelled = false;
	private volatile boolean finished = false;

	public UserInfoTask(GetUserInfoRequset request) {
		this.request = request;
	}

	/**
	 * Returns the userInfo of a result-0 reply. A failed request, any other result or a cancelled
	 * task gives null.
	 */
	public UserInfo fetchUserInfo() {
		UserInfo userInfo = null;
		try {
			if (!cancelled) {
				HttpResponse response = client.postForm(request);
				// The body is read whatever the status, which also frees the connection.
				String json = EntityUtils.toString(response.getEntity(), "UTF-8");
				Logger.verbose(TAG, json);
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					JSONObject j = new JSONObject(json);
					if (j.optInt("result", -1) == 0 && j.optJSONObject("userInfo") != null) {
						userInfo = new Gson().fromJson(j.getJSONObject("userInfo").toString(), UserInfo.class);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finished = true;
		return cancelled ? null : userInfo;
	}

	@Override
	public void cancel(boolean mayInterrupt) {
		cancelled = true;
		if (mayInterrupt) {
			client.abort();
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}
}
