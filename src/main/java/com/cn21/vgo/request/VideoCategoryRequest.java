/*
 * Loads video categories from a caller-supplied URL and parameters, then posts a
 * VideoCategoryEvent carrying either the parsed VideoCategoryInfo or the VolleyError. The event is
 * tagged with the receiver's class name stored by BaseRequest.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.entity.VideoCategoryInfo;
import com.google.gson.Gson;

public class VideoCategoryRequest extends BaseRequest<VideoCategoryInfo> {

	public VideoCategoryRequest(Object receiver, String url, String params) {
		super(receiver, url, params);
	}

	@Override
	protected void onResult(VideoCategoryInfo result) {
		postResult(result);
	}

	@Override
	protected VideoCategoryInfo parseBody(String body) {
		return parseVideoCategory(body);
	}
	
	protected VideoCategoryInfo parseVideoCategory(String body) {
		Gson gson = new Gson();
		// Gson maps the whole reply; a null result is turned into an error upstream in
		// BaseRequest.
		return gson.fromJson(body, VideoCategoryInfo.class);
	}

	@Override
	protected void onError(VolleyError error) {
		VideoCategoryEvent event = new VideoCategoryEvent(getReceiverName());
		event.error = error;
		EventBus.getDefault().post(event);
	}

	protected void postResult(VideoCategoryInfo categoryInfo) {
		VideoCategoryEvent event = new VideoCategoryEvent(getReceiverName());
		event.categoryInfo = categoryInfo;
		EventBus.getDefault().post(event);
	}
	
	public static class VideoCategoryEvent extends RequestEvent {
		public VideoCategoryInfo categoryInfo;
		public VideoCategoryEvent(String receiverName) {
			super(receiverName);
		}
	}

}
