/*
 * Queries the recommended-user list and publishes it on EventBus. parseBody maps the reply to a
 * UserInfoTable, and onResult casts it back and posts a RecommendFriendsEvent. onError posts the
 * same event type carrying only the VolleyError. Both events carry getReceiverName().
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.entity.UserInfoTable;
import com.google.gson.Gson;

/**
 * 描 述 : 查询推荐用户列表<br>
 */
public class RecommendFriendsRequest extends BaseRequest {
	public static final String recommendFriendsUrl = "http://service.example/api/v1/friendship/getRecommendFriends.do?";

	public RecommendFriendsRequest(Object obj, String bodyString) {
		super(obj, recommendFriendsUrl, bodyString);
	}

	@Override
	protected void onResult(Object response) {
		postResult((UserInfoTable)response);
	}

	@Override
	protected Object parseBody(String bodyString) {
		return parseUserInfo(bodyString);
	}

	/**
	 * Gson returns null for an empty reply and throws on malformed JSON. A null result still posts
	 * an event, with userInfo left null.
	 */
	protected UserInfoTable parseUserInfo(String json){
		Gson gson =new Gson();
		return gson.fromJson(json, UserInfoTable.class);
	}

	@Override
	protected void onError(VolleyError error) {
		RecommendFriendsEvent myAudienceEvent =new RecommendFriendsEvent(getReceiverName());
		myAudienceEvent.error =error;
		EventBus.getDefault().post(myAudienceEvent);
	}

	protected void postResult(UserInfoTable userInfo){
		RecommendFriendsEvent audienceResult = new RecommendFriendsEvent(getReceiverName());
		audienceResult.userInfo =userInfo;
		EventBus.getDefault().post(audienceResult);
	}

	public static class RecommendFriendsEvent extends RequestEvent{
		public UserInfoTable userInfo;

		public RecommendFriendsEvent(String receiverName) {
			super(receiverName);

		}

	}
}
