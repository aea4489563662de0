/*
 * Posts a video purchase through BaseRequest and reports the outcome as a BuyVideoEvent on the
 * default EventBus, tagged with the receiver name. The video id set through setVideoId is copied
 * onto both success and error events, so a subscriber can tell which purchase finished.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.google.gson.Gson;

public class BuyVideoRequest extends BaseRequest<BaseResult> {
	private String videoId;

	/**
	 * Call before queuing; otherwise both events carry a null videoId.
	 */
	public void setVideoId(String id) {
		videoId = id;
	}
	
	private static final String BUY_URL = "http://video.example/api/v1/video/buy.do?";
	public BuyVideoRequest(Object receiver,String body){
		super(receiver,BUY_URL,body);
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
		// A fresh Gson per parse; a null result is turned into an error by BaseRequest.
		return gson.fromJson(body, BaseResult.class);
	}
	
	@Override
	protected void onError(VolleyError error) {
		BuyVideoEvent event = new BuyVideoEvent(getReceiverName());
		event.error = error;
		event.videoId = videoId;
		EventBus.getDefault().post(event);
	}
	
	protected void postResult(BaseResult result) {
		BuyVideoEvent event = new BuyVideoEvent(getReceiverName());
		event.result = result;
		event.videoId = videoId;
		EventBus.getDefault().post(event);
	}
	
	public static class BuyVideoEvent extends RequestEvent {
		public BaseResult result;
		public String videoId;
		public BuyVideoEvent(String tag) {
			super(tag);
		}
	}

}
