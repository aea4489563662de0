/*
 * Asks the server to grant flow coins and publishes a GrantCoinEvent through EventBus. The
 * grantType passed to the constructor is not sent; it is held and copied into both the success and
 * error events, so a subscriber can tell which grant a reply belongs to. The reply JSON is parsed
 * into GrantCoinResp.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.resp.GrantCoinResp;
import com.google.gson.Gson;

/**
 * 描 述 :创建用户的流金币<br>
 */
public class GrantCoinRequest extends BaseRequest {
	public static final String grantCoinUrl ="http://service.example/api/v1/flowCoin/grantCoin.do?";
	/**
	 * These are the values callers pass as grantType. This class only echoes them back and never
	 * checks them, so any byte is accepted.
	 */
	public static final byte typeOne =1;
	public static final byte typeTwo =2;

	private byte grantType;

	public GrantCoinRequest(Object obj,byte grantType,String bodyString) {
		super(obj, grantCoinUrl, bodyString);
		this.grantType =grantType;
	}

	@Override
	protected void onResult(Object response) {
		postResult((GrantCoinResp)response);
	}

	@Override
	protected Object parseBody(String bodyString) {
		return parseGrantCoin(bodyString);
	}

	protected GrantCoinResp parseGrantCoin(String json){
		Gson gson =new Gson();
		return gson.fromJson(json, GrantCoinResp.class);
	}

	@Override
	protected void onError(VolleyError error) {
		GrantCoinEvent event =new GrantCoinEvent(getReceiverName());
		event.error =error;
		// The error event keeps grantType too, so failures can be told apart per grant type just
		// like successes.
		event.grantType =grantType;
		EventBus.getDefault().post(event);
	}

	protected void postResult(GrantCoinResp grantCoin){
		GrantCoinEvent fee = new GrantCoinEvent(getReceiverName());
		fee.grantCoin =grantCoin;
		fee.grantType =grantType;
		EventBus.getDefault().post(fee);
	}


	public static class GrantCoinEvent extends RequestEvent {
		public GrantCoinResp grantCoin;
		public byte grantType;

		public GrantCoinEvent(String receiverl) {
			super(receiverl);
		}
	}
}
