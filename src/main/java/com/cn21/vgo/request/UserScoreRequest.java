/*
 * Requests the user's score information and publishes it on EventBus. parseBody maps the reply to
 * GetUserScoreResp, and onResult casts it back and posts a UserScoreEvent. onError posts the same
 * event type carrying only the VolleyError. Both events carry getReceiverName().
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.resp.GetUserScoreResp;
import com.google.gson.Gson;

/**
 * 描 述 : POST请求用户的积分信息<br>
 */
public class UserScoreRequest extends BaseRequest {

	public static final String userScoreUrl ="http://service.example/api/v1/score/getUserScore.do?";

	public UserScoreRequest(Object obj,String bodyString) {
		super(obj, userScoreUrl, bodyString);
	}

	@Override
	protected void onResult(Object response) {
		postResult((GetUserScoreResp)response);
	}

	@Override
	protected Object parseBody(String bodyString) {
		return parseUserScore(bodyString);
	}

	/**
	 * Gson yields null for an empty reply and throws on malformed JSON. A null result still posts,
	 * with userScore left null.
	 */
	protected GetUserScoreResp parseUserScore(String json){
		Gson gson =new Gson();
		return gson.fromJson(json, GetUserScoreResp.class);
	}

	@Override
	protected void onError(VolleyError error) {
		UserScoreEvent myUserScoreEvent =new UserScoreEvent(getReceiverName());
		myUserScoreEvent.error =error;
		EventBus.getDefault().post(myUserScoreEvent);
	}

	protected void postResult(GetUserScoreResp userScore){
		UserScoreEvent userScoreResult = new UserScoreEvent(getReceiverName());
		userScoreResult.userScore=userScore;
		EventBus.getDefault().post(userScoreResult);
	}

	public static class UserScoreEvent extends RequestEvent {
		public GetUserScoreResp userScore;

		public UserScoreEvent(String receiverName) {
			super(receiverName);
		}
	}
}
