/*
 * Sends an invite-code check to a caller-supplied URL and posts the parsed VerifyInviteCodeResp,
 * or the error, as a VerifyInviteCodeEvent on the default EventBus. Unlike the fixed-endpoint
 * requests, both the URL and the parameters come from the constructor, and parsing is a plain Gson
 * mapping.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.resp.VerifyInviteCodeResp;
import com.google.gson.Gson;

public class VerifyInviteCodeRequest extends BaseRequest<VerifyInviteCodeResp> {

	public VerifyInviteCodeRequest(Object receiver, String url, String params) {
		super(receiver, url, params);
	}

	@Override
	protected void onResult(VerifyInviteCodeResp result) {
		postResult(result);
	}

	@Override
	protected VerifyInviteCodeResp parseBody(String body) {
		return parseVerifyResp(body);
	}
	
	protected VerifyInviteCodeResp parseVerifyResp(String body) {
		Gson gson = new Gson();
		return gson.fromJson(body, VerifyInviteCodeResp.class);
	}

	@Override
	protected void onError(VolleyError error) {
		VerifyInviteCodeEvent event = new VerifyInviteCodeEvent(getReceiverName());
		event.error = error;
		EventBus.getDefault().post(event);
	}

	protected void postResult(VerifyInviteCodeResp result) {
		VerifyInviteCodeEvent event = new VerifyInviteCodeEvent(getReceiverName());
		event.result = result;
		EventBus.getDefault().post(event);
	}
	
	public static class VerifyInviteCodeEvent extends RequestEvent {
		public VerifyInviteCodeResp result;
		public VerifyInviteCodeEvent(String receiverName) {
			super(receiverName);
		}
	}

}
