/*
 * Fetches the flow-coin detail listing and publishes it on EventBus. parseBody maps the reply JSON
 * to a FlowCurrency, and onResult casts it back and posts a FlowCurrencyEvent. onError posts the
 * same event type carrying only the VolleyError. Both events carry getReceiverName().
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.entity.FlowCurrency;
import com.google.gson.Gson;

/**
 * 描 述 :我的流金币,流金币流水账单<br>
 */
public class FlowCurrencyRequest extends BaseRequest {
	/**
	 * RewardsListRequest uses the same listDetail path but parses the reply into Rewards instead.
	 */
	public static final String listDetailUrl ="http://service.example/api/v1/flowCoin/listDetail.do?";

	public FlowCurrencyRequest(Object obj,String bodyString) {
		super(obj, listDetailUrl, bodyString);
	}

	@Override
	protected void onResult(Object response) {
		postResult((FlowCurrency)response);
	}

	@Override
	protected Object parseBody(String bodyString) {
		return parseFlowCurrency(bodyString);
	}

	/**
	 * Gson returns null for an empty reply, which reaches subscribers as a null flowCurrency.
	 */
	protected FlowCurrency parseFlowCurrency(String json){
		Gson gson =new Gson();
		return gson.fromJson(json, FlowCurrency.class);
	}

	@Override
	protected void onError(VolleyError error) {
		FlowCurrencyEvent event =new FlowCurrencyEvent(getReceiverName());
		event.error =error;
		EventBus.getDefault().post(event);
	}

	protected void postResult(FlowCurrency flowCurrency){
		FlowCurrencyEvent fee = new FlowCurrencyEvent(getReceiverName());
		fee.flowCurrency =flowCurrency;
		EventBus.getDefault().post(fee);
	}


	public static class FlowCurrencyEvent extends RequestEvent {
		public FlowCurrency flowCurrency;

		public FlowCurrencyEvent(String receiverl) {
			super(receiverl);
		}
	}
}
