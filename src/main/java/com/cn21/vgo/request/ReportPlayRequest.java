/*
 * Reports a video play to the server and posts a ReportPlayEvent with the result or error, logging
 * the start, success and failure. The video id from setVideoId is attached to every event; the
 * request parameters themselves come only from the constructor's body string.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.util.Logger;
import com.google.gson.Gson;

public class ReportPlayRequest extends BaseRequest<BaseResult> {

	private String videoId;

	public void setVideoId(String id) {
		videoId = id;
	}
	
	private static final String REPORT_URL = "http://video.example/api/v1/play/report.do?";
	public ReportPlayRequest(Object receiver,String body){
		super(receiver,REPORT_URL,body);
		// Logged when the request object is built, before it is queued or sent.
		Logger.debug("n","start to report video");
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
		// Logs the failure before posting, so the error is recorded even if no subscriber handles
		// the event.
		Logger.verboseException("n","report video error",error);
		ReportPlayEvent event = new ReportPlayEvent(getReceiverName());
		event.error = error;
		event.videoId = videoId;
		EventBus.getDefault().post(event);
	}
	
	protected void postResult(BaseResult result) {
		Logger.debug("n","report video success");
		ReportPlayEvent event = new ReportPlayEvent(getReceiverName());
		event.result = result;
		event.videoId = videoId;
		EventBus.getDefault().post(event);
	}
	
	public static class ReportPlayEvent extends RequestEvent {
		public BaseResult result;
		public String videoId;
		public ReportPlayEvent(String tag) {
			super(tag);
		}
	}

}
