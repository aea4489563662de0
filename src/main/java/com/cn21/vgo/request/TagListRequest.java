/*
 * Fetches the tag list and publishes it on EventBus. parseBody maps the reply to a Tag, and
 * onResult casts it back and posts a TagListEvent. onError posts the same event type carrying only
 * the VolleyError. Both events carry getReceiverName().
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.entity.Tag;
import com.google.gson.Gson;

public class TagListRequest extends BaseRequest {

	public static final String tagListUrl = "http://service.example/api/v1/tag/listTags.do?";

	public TagListRequest(Object obj, String bodyString) {
		super(obj, tagListUrl, bodyString);
	}

	@Override
	protected void onResult(Object response) {
		postResult((Tag)response);
	}
	@Override
	protected Object parseBody(String bodyString) {
		return parseTag(bodyString);
	}

	/**
	 * Gson returns null for an empty reply, which reaches subscribers as a null tag.
	 */
	protected Tag parseTag(String json){
		Gson gson =new Gson();
		return gson.fromJson(json, Tag.class);
	}
	@Override
	protected void onError(VolleyError error) {
		TagListEvent tagListEvent =new TagListEvent(getReceiverName());
		tagListEvent.error =error;
		EventBus.getDefault().post(tagListEvent);
	}
	protected void postResult(Tag tag){
		TagListEvent tagResult =new TagListEvent(getReceiverName());
		tagResult.tag =tag;
		EventBus.getDefault().post(tagResult);
	}
	public static class TagListEvent extends RequestEvent{

		public Tag tag;

		public TagListEvent(String receiverName) {
			super(receiverName);
		}

	}
}
