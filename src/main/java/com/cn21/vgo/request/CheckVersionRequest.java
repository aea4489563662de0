/*
 * Asks the version service for the latest release of this app given the current version code, and
 * posts the parsed CheckVersionInfo or the error as a CheckVersionEvent. No parameters are passed,
 * so the request goes out as a POST to the full URL with no body.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.entity.CheckVersionInfo;
import com.google.gson.Gson;

public class CheckVersionRequest extends BaseRequest<CheckVersionInfo> {

	public static final String CHECK_VERSION_URL = 
			"https://apps.example/cloundapp/api/appVersion/getAppLastVersion.do?appId="+CheckVersionRequest.APP_ID+"&appVersionCode=";
	private static final int APP_ID = 23;
	public CheckVersionRequest(Object receiver, int appVersionCode) {
		// The version code is appended to the URL, so code 5 makes it end in "appVersionCode=5".
		super(receiver, CHECK_VERSION_URL + appVersionCode, null);
	}

	@Override
	protected CheckVersionInfo parseBody(String body) {
		return parseCheckVersionInfo(body);
	}
	
	@Override
	protected void onResult(CheckVersionInfo result) {
		postResult(result);
	}

	protected CheckVersionInfo parseCheckVersionInfo(String body) {
		Gson gson = new Gson();
		return gson.fromJson(body, CheckVersionInfo.class);
	}
	
	@Override
	protected void onError(VolleyError error) {
		CheckVersionEvent event = new CheckVersionEvent(getReceiverName());
		event.error = error;
		EventBus.getDefault().post(event);
	}
	
	protected void postResult(CheckVersionInfo info) {
		CheckVersionEvent event = new CheckVersionEvent(getReceiverName());
		event.info = info;
		EventBus.getDefault().post(event);
	}
	
	public static class CheckVersionEvent extends RequestEvent {
		public CheckVersionInfo info;
		public CheckVersionEvent(String tag) {
			super(tag);
		}
	}
}
