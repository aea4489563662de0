/*
 * Requests a list of followers with the given parameters and posts the parsed UserInfoTable, or
 * the error, as a ListFollowersEvent on the default EventBus. The event's tag is the receiver's
 * class name, so subscribers filter with isForReceiver or isForTag.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.entity.UserInfoTable;
import com.google.gson.Gson;

public class ListFollowersRequest extends BaseRequest<UserInfoTable>{
	
	public static final String LIST_FOLLOWERS_URL = "http://video.example/api/v1/friendship/listFollowers.do?";
	
	public ListFollowersRequest(Object receiver, String params){
		super(receiver,LIST_FOLLOWERS_URL, params);
	}
	
	@Override
	protected UserInfoTable parseBody(String body) {
		return parseUserInfo(body);
	}

	@Override
	protected void onResult(UserInfoTable result) {
		postResult(result);
	}

	protected UserInfoTable parseUserInfo(String body) {
		Gson gson = new Gson();
		return gson.fromJson(body, UserInfoTable.class);
	}
	
	@Override
	protected void onError(VolleyError error) {
		ListFollowersEvent event = new ListFollowersEvent(getReceiverName());
		event.error = error;
		EventBus.getDefault().post(event);
	}
	
	protected void postResult(UserInfoTable userInfo) {
		ListFollowersEvent event = new ListFollowersEvent(getReceiverName());
		event.userInfo= userInfo;
		EventBus.getDefault().post(event);
	}
	
	
	public static class ListFollowersEvent extends RequestEvent{
		public UserInfoTable userInfo;
		/**
		 * The tag is the receiver name from BaseRequest, not a free label; null throws.
		 */
		public ListFollowersEvent(String receiverName){
			super(receiverName);
		}
	}
}
