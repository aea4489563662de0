/*
 * Submits a report and shows the outcome to the user by Toast instead of posting an EventBus
 * event. Constructing the request immediately shows a non-cancelable progress dialog, which stays
 * up until onError or postResult dismisses it. Toasts go through a Handler on the main looper, so
 * they appear on the UI thread whichever thread delivers the reply.
 */
package com.cn21.vgo.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.SubmitReq;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;
import com.opensource.dialog.CustomProgressDialog;

/**
 * 描 述 : 提交举报信息,结果以Toast提示<br>
 */
public class VideoSubmitRequest extends BaseRequest {

	public static final String submitUrl ="http://service.example/api/v1/video/submit.do?";
	private SubmitReq submitReq;
	/**
	 * Package-visible so that ToastRunnable2 can read it for Toast.makeText.
	 */
	Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private CustomProgressDialog progressDialog;
	public VideoSubmitRequest(Context c,Object obj,SubmitReq submitReq) {
		super(obj, submitUrl,null);
		this.submitReq =submitReq;
		this.context =c;
		progressDialog = CustomProgressDialog.createDialog(context, "", "正在提交举报信息,请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Object parseBody(String bodyString) {
		return parseBaseResult(bodyString);
	}

	
	@Override
	protected String buildBody() {
		String body = "";
		try {
			// As in the other requests, every null is stripped from the rendered text, and the
			// unsigned copy is stored before signing. Any exception results in an empty body.
			body = submitReq.toString().replace("null", "");
			setRequestBody(body);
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
		progressDialog.dismiss();
		showToast("提交举报信息失败");
	}

	protected void postResult(BaseResult baseResult){
		progressDialog.dismiss();
		// A server result of 0 counts as success. Otherwise the server's msg is shown, and a null
		// or empty msg means no Toast appears.
		String message = baseResult.result == 0 ?"提交举报信息成功" : baseResult.msg;
		showToast(message);
	}
	private void showToast(String message){
		
		handler.post(new ToastRunnable2(this,message));
	}
	@Override
	protected void onResult(Object response) {

		postResult((BaseResult)response);
	}
}
