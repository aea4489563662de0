/*
 * Adds a video to the library and publishes a VideoAddEvent on EventBus. The body is built in
 * buildBody from the ReviewReq, not passed to the constructor. videoId is never sent; it is held
 * and echoed into both the success and error events, so setVideoId has to be called before the
 * reply is handled.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.ReviewReq;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

/**
 * 描 述 : 在影库增加影片请求<br>
 */
public class VideoAddRequest extends BaseRequest {

	private static final String  addVideoUrl ="http://service.example/api/v1/video/add.do?";

	private ReviewReq reviewReq;
	/**
	 * Used only to be echoed into the events. If it is unset, subscribers see null.
	 */
	private String videoId;

	public VideoAddRequest(Object obj,ReviewReq reviewReq) {
		super(obj, addVideoUrl,null);
		this.reviewReq =reviewReq;
	}

	public void setVideoId(String videoId){
		this.videoId =videoId;
	}
	
	@Override
	protected Object parseBody(String bodyString) {
		return parseBaseResult(bodyString);
	}

	
	@Override
	protected String buildBody() {
		// Any exception, including a null reviewReq, leaves an empty body. The unsigned text, with
		// every null removed, is logged at warn level and stored through setRequestBody before
		// signing, so a signing failure still leaves that stored copy.
		String body = "";
		try {
			body = reviewReq.toString().replace("null", "");
			setRequestBody(body);
			Logger.warn("rp", body);
			body = UrlSigner.sign(body);
		} catch (Exception e) {
			e.printStackTrace();
			body = "";
		}
		return body;
	}

	protected BaseResult parseBaseResult(String json){
		Gson gson =new Gson();
		return gson.fromJson(json, BaseResult.class);
	}

	@Override
	protected void onError(VolleyError error) {
		VideoAddEvent videoAddEvent =new VideoAddEvent(getReceiverName());
		videoAddEvent.error =error;
		videoAddEvent.videoId =videoId;
		EventBus.getDefault().post(videoAddEvent);
	}

	protected void postResult(BaseResult result){
		VideoAddEvent addResult = new VideoAddEvent(getReceiverName());
		addResult.result=result;
		addResult.videoId=videoId;
		EventBus.getDefault().post(addResult);
	}
	@Override
	protected void onResult(Object response) {
		postResult((BaseResult)response);
	}

	public static class VideoAddEvent extends RequestEvent{
		public BaseResult result;
		public String videoId;
		public VideoAddEvent(String receiverName) {
			super(receiverName);
		}
		
	}
}
