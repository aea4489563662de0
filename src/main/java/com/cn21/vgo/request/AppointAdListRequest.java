/*
 * Posts a body to the appointed-ad list endpoint and reports the outcome on EventBus rather than
 * through a callback. parseBody turns the reply text into a GetAppointAdListResp, and onResult
 * casts the object it receives back to that type before handing it to postResult. onError sends
 * the VolleyError instead. Both paths build an AppointAdListEvent that carries getReceiverName().
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.resp.GetAppointAdListResp;
import com.cn21.vgo.util.Logger;
import com.google.gson.Gson;

/**
 * 描 述 :获取指定地址的广告列表请求<br>
 */
public class AppointAdListRequest extends BaseRequest {
	public static final String appointAdListUrl = "http://service.example/api/v1/ad/getAppointAdList.do?";

	public AppointAdListRequest(Object obj, String bodyString) {
		super(obj, appointAdListUrl, bodyString);
	}

	@Override
	protected void onResult(Object response) {
		postResult((GetAppointAdListResp) response);

	}

	@Override
	protected Object parseBody(String bodyString) {

		return parseAppointAdList(bodyString);
	}

	protected GetAppointAdListResp parseAppointAdList(String json) {
		// The raw reply is logged at warn level under the tag ad before parsing. Gson gives null
		// for an empty reply and throws on malformed JSON.
		Logger.warn("ad", json);
		Gson gson = new Gson();
		GetAppointAdListResp getAppointAdListResp = gson.fromJson(json,
				GetAppointAdListResp.class);
		return getAppointAdListResp;
	}

	@Override
	protected void onError(VolleyError error) {
		AppointAdListEvent myAudienceEvent = new AppointAdListEvent(
				getReceiverName());
		myAudienceEvent.error = error;
		EventBus.getDefault().post(myAudienceEvent);
	}

	protected void postResult(GetAppointAdListResp appointAdList) {
		AppointAdListEvent audienceResult = new AppointAdListEvent(
				getReceiverName());
		audienceResult.appointAdList = appointAdList;
		EventBus.getDefault().post(audienceResult);
	}

	/**
	 * Each posted event sets either appointAdList or the error field. A parse that yields null
	 * still posts, with appointAdList left null.
	 */
	public static class AppointAdListEvent extends RequestEvent {
		public GetAppointAdListResp appointAdList;

		public AppointAdListEvent(String receiverName) {
			super(receiverName);

		}
	}

}
