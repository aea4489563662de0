/*
 * Same flow as the followers request but against the friends endpoint: BaseRequest signs the
 * parameters, the JSON reply is parsed into a UserInfoTable, and a ListFriendsEvent carries either
 * the table or the error.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.entity.UserInfoTable;
import com.google.gson.Gson;

public class ListFriendsRequest extends BaseRequest<UserInfoTable>{
	public static final String LIST_FRIENDS_URL = "http://video.example/api/v1/friendship/listFriends.do?";
	
	public ListFriendsRequest(Object receiver, String params){
		super(receiver,LIST_FRIENDS_URL, params);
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
		// A null table here becomes a VolleyError in BaseRequest, so subscribers see either
		// userInfo or error set.
		return gson.fromJson(body, UserInfoTable.class);
	}
	
	@Override
	protected void onError(VolleyError error) {
		ListFriendsEvent event = new ListFriendsEvent(getReceiverName());
		event.error = error;
		EventBus.getDefault().post(event);
	}
	
	protected void postResult(UserInfoTable userInfo) {
		ListFriendsEvent event = new ListFriendsEvent(getReceiverName());
		event.userInfo= userInfo;
		EventBus.getDefault().post(event);
	}
	
	
	public static class ListFriendsEvent extends RequestEvent{
		public UserInfoTable userInfo;
		public ListFriendsEvent(String receiverName){
			super(receiverName);
		}
	}
}
