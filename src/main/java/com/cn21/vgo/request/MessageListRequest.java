/*
 * Fetches the message-notification list and publishes it on EventBus. parseBody maps the reply to
 * a News object, and onResult casts it back and posts a MessageListEvent. onError posts the same
 * event type carrying only the VolleyError. Both events carry getReceiverName().
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.entity.News;
import com.google.gson.Gson;

/**
 * 描 述 : 消息通知<br>
 */
public class MessageListRequest extends BaseRequest {

	public static final String  messageListUrl ="http://service.example/api/v1/message/listMessage.do?";

	public MessageListRequest(Object obj, String bodyString) {
		super(obj, messageListUrl, bodyString);
	}

	@Override
	protected void onResult(Object response) {
		postResult((News)response);
	}

	@Override
	protected Object parseBody(String bodyString) {
		return parseNews(bodyString);
	}

	/**
	 * Gson yields null for an empty reply, which reaches subscribers as a null news field.
	 */
	protected News parseNews(String json){
		Gson gson =new Gson();
		return gson.fromJson(json, News.class);
	}

	@Override
	protected void onError(VolleyError error) {
		MessageListEvent myNotificationEvent =new MessageListEvent(getReceiverName());
		myNotificationEvent.error =error;
		EventBus.getDefault().post(myNotificationEvent);
	}

	protected void postResult(News news){
		MessageListEvent messageResult = new MessageListEvent(getReceiverName());
		messageResult.news=news;
		EventBus.getDefault().post(messageResult);
	}

	public static class MessageListEvent extends RequestEvent{
		public News news;
		public MessageListEvent(String receiverName) {
			super(receiverName);
		}
	}
}
