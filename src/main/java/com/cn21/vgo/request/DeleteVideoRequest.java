/*
 * Sends a video delete request through BaseRequest and posts a DeleteVideoEvent on the default
 * EventBus for both outcomes. The id from setVideoId travels on each event so subscribers can
 * match the reply to the video they asked to delete.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.google.gson.Gson;

public class DeleteVideoRequest extends BaseRequest<BaseResult>{

	private String videoId;

	/**
	 * Only echoed back on the event; it is not added to the request parameters, which come from
	 * the constructor's body.
	 */
	public void setVideoId(String id) {
		videoId = id;
	}
	
	private static final String DELETE_URL = "http://video.example/api/v1/video/delete.do?";
	public DeleteVideoRequest(Object receiver,String body){
		super(receiver,DELETE_URL,body);
	}
	
	@Override
	protected BaseResult parseBody(String body) {
		return parseResult(body);
	}

	@Override
	protected void onResult(BaseResult result) {
		postResult(result);
	}

	protected BaseResult parseResult(String body) {
		Gson gson = new Gson();
		return gson.fromJson(body, BaseResult.class);
	}
	
	@Override
	protected void onError(VolleyError error) {
		DeleteVideoEvent event = new DeleteVideoEvent(getReceiverName());
		event.error = error;
		event.videoId = videoId;
		EventBus.getDefault().post(event);
	}
	
	protected void postResult(BaseResult result) {
		DeleteVideoEvent event = new DeleteVideoEvent(getReceiverName());
		event.result = result;
		event.videoId = videoId;
		EventBus.getDefault().post(event);
	}
	
	public static class DeleteVideoEvent extends RequestEvent {
		public BaseResult result;
		public String videoId;
		public DeleteVideoEvent(String tag) {
			super(tag);
		}
	}

}
