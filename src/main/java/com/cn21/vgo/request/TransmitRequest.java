/*
 * Sends a video transmit request built from a TransmitReq object and posts a TransmitEvent with
 * the result or error. Instead of using a constructor string, buildBody renders the TransmitReq
 * each time the body or URL is built, stores that text as the request body and signs it. The
 * caller's own tag from setTag is carried separately as tag2, beside the receiver-name tag.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.TransmitReq;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

public class TransmitRequest extends BaseRequest<BaseResult>{

	private static final String TRANSMIT_URL = "http://video.example/api/v1/video/transmit.do?";
	
	private TransmitReq transmitReq;
	private String tag;
	
	public TransmitRequest(Object receiver, TransmitReq req){
		super(receiver,TRANSMIT_URL,null);
		transmitReq = req;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	@Override
	protected String buildBody() {
		try {
			String params = transmitReq.toString().replace("null", "");
			// Stored so that parseNetworkResponse can find an accessToken in these parameters when
			// the server answers -103.
			setRequestBody(params);
			Logger.warn("rp",params);
			return UrlSigner.sign(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string rather than null, so a failed build sends an empty body instead
		// of none.
		return "";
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
		TransmitEvent event = new TransmitEvent(getReceiverName());
		event.error = error;
		event.tag2 = tag;
		EventBus.getDefault().post(event);
	}
	
	protected void postResult(BaseResult result) {
		TransmitEvent event = new TransmitEvent(getReceiverName());
		event.result = result;
		event.tag2 = tag;
		EventBus.getDefault().post(event);
	}
	
	public static class TransmitEvent extends RequestEvent {
		public BaseResult result;
		public String tag2;
		public TransmitEvent(String tag) {
			super(tag);
		}
	}
}
