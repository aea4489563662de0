/*
 * Sends a share request and reports the outcome in two ways. Each parsed result or network error
 * is posted on the EventBus as a ShareEvent tagged with the receiver name. When the constructor
 * was asked for a handler, a toast text is also posted to the main looper.
 */
package com.cn21.vgo.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.google.gson.Gson;

public class ShareRequest extends BaseRequest{
	
	public static final String shareUrl = "http://video.example/api/v1/video/share.do?";
	private Handler handler;
	public static class ShareEvent extends RequestEvent {
	    public BaseResult result;
	    public ShareEvent(String receiverName) {
	        super(receiverName);
	    }
	}
	
	/**
	 * useHandler decides whether toasts appear at all; with false, handler stays null and only the
	 * EventBus event is posted.
	 */
	public ShareRequest(Object receiver, String token, boolean useHandler) {
		super(receiver, shareUrl, token);
		if(useHandler)
			handler = new Handler(Looper.getMainLooper());
	}

	protected BaseResult parseJson(String content) {
		Gson gson = new Gson();
		return gson.fromJson(content,BaseResult.class);
	}
	
	protected void deliverResult(BaseResult result){
		ShareEvent event = new ShareEvent(getReceiverName());
        event.result = result;
        EventBus.getDefault().post(event);
        if(handler != null){
        	// A result code of 0 counts as success; otherwise the server message is shown, with
        	// the generic failure text used when msg is empty.
        	if(result.result==0){
        		postToast("分享成功");
        	}else if(!TextUtils.isEmpty(result.msg)){
        		postToast(result.msg);
        	}else{
        		postToast("分享失败");
        	}
        }
	}

	@Override
	protected void onError(VolleyError error) {
		ShareEvent event = new ShareEvent(getReceiverName());
        event.error = error;
        EventBus.getDefault().post(event);
        if(handler != null){
        	postToast("分享失败");
        }
	}

	@Override
	protected void onResult(Object response) {
		deliverResult((BaseResult)response);
	}

	@Override
	protected Object parseBody(String body) {
		return parseJson(body);
	}
	
	private void postToast(String text){
		if(handler != null && !TextUtils.isEmpty(text)){
			handler.post(new ToastRunnable(this, text));
		}
	}

}
