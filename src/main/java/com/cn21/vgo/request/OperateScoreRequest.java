/*
 * Sends a score operation on a film, review or comment, either asynchronously or synchronously.
 * sendOperateScore builds an OperationScoreReq and queues this request on Volley, and the reply
 * later arrives as an OperateScoreEvent on EventBus. operateScoreSync builds the same request,
 * signs it itself, posts it through HttpExecutor and returns the parsed BaseResult directly. Both
 * paths read the user id from AppPrefs and fix operatorType at 1.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.OperationScoreReq;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;
import com.cn21.vgo.util.VolleyFactory;
import com.google.gson.Gson;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 描   述 : 影片/影评/评论的点赞、取消<BR>
 */
public class OperateScoreRequest extends BaseRequest {
	public static final String operateScoreUrl = "http://service.example/api/v1/score/operateScore.do?";

	public OperateScoreRequest(Object obj, String body) {
		super(obj, operateScoreUrl, body);
		// 15秒超时,不重试
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
	}

	/**
	 * Returns at once, and the outcome arrives only as an OperateScoreEvent. If no userId is
	 * stored, an empty string is sent in its place.
	 */
	public static void sendOperateScore(Object obj, int actionId, String objId){
		OperationScoreReq osReq = new OperationScoreReq();
		osReq.operatorType = 1;
		osReq.userId = AppPrefs.getPrefs().getString("userId", "");
		osReq.actionId = actionId;
		osReq.objId = objId;
		OperateScoreRequest osRequest = new OperateScoreRequest(obj, osReq.toString());
		VolleyFactory.getRequestQueue(VGOApplication.getInstance()).add(osRequest);
	}

	/**
	 * Blocks the calling thread until the HTTP reply has been read. Any exception, from the
	 * network or from parsing, is printed and swallowed, so a null return means failure. A null
	 * from Gson on an empty reply also gives null.
	 */
	public static BaseResult operateScoreSync(int actionId, String objId){

		BaseResult baseResult = null;
		try {
			OperationScoreReq osReq = new OperationScoreReq();
			osReq.operatorType = 1;
			osReq.userId = AppPrefs.getPrefs().getString("userId","");
			osReq.actionId = actionId;
			osReq.objId = objId;

			String body = osReq.toString();
			String url = operateScoreUrl;

			// The body is signed here because this path does not go through the Volley request.
			// The params that get logged are the unsigned form.
			body = UrlSigner.sign(body);
			StringEntity entity = new StringEntity(body, "UTF-8");
			HttpPost request = HttpExecutor.createPost(url,entity);
			String result = HttpExecutor.getInstance().executeForString(request);
			Logger.info("opScore", "params-->" + osReq.toString());
			Logger.info("opScore", result);
			Gson gson = new Gson();
			baseResult = gson.fromJson(result,BaseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return baseResult;
	}

	@Override
	protected void onResult(Object response) {
		postResult((BaseResult)response);
	}

	@Override
	protected Object parseBody(String bodyString) {
		return parseBaseResult(bodyString);
	}

	protected BaseResult parseBaseResult(String json){
		Logger.info("opScore", json);
		Gson gson =new Gson();
		return gson.fromJson(json, BaseResult.class);
	}

	@Override
	protected void onError(VolleyError error) {
		OperateScoreEvent myAudienceEvent =new OperateScoreEvent(getReceiverName());
		myAudienceEvent.error =error;
		EventBus.getDefault().post(myAudienceEvent);
	}

	protected void postResult(BaseResult result){
		OperateScoreEvent scoreResult = new OperateScoreEvent(getReceiverName());
		scoreResult.result =result;
		EventBus.getDefault().post(scoreResult);
	}
	public static class OperateScoreEvent extends RequestEvent{
		public BaseResult result;
		public OperateScoreEvent(String receiverName) {
			super(receiverName);
		}
	}
}
