/*
 * Fetches the flow-coin detail list and publishes it on EventBus. parseBody maps the reply to
 * Rewards, and onResult casts it back and posts a RewardsListEvent. onError posts the same event
 * type carrying only the VolleyError. Both events carry getReceiverName().
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.entity.Rewards;
import com.google.gson.Gson;

/**
 * 描 述 : 流金币明细列表<br>
 */
public class RewardsListRequest extends BaseRequest {
	/**
	 * FlowCurrencyRequest uses the same listDetail path but parses the reply into FlowCurrency.
	 */
	public static final String rewardsListUrl ="http://service.example/api/v1/flowCoin/listDetail.do?";

	public RewardsListRequest(Object obj,String bodyString) {
		super(obj, rewardsListUrl, bodyString);
	}

	@Override
	protected void onResult(Object response) {
		postResult((Rewards)response);
	}

	@Override
	protected Object parseBody(String bodyString) {
		return parseRewards(bodyString);
	}

	protected Rewards parseRewards(String json){
		Gson gson =new Gson();
		return gson.fromJson(json, Rewards.class);
	}

	@Override
	protected void onError(VolleyError error) {
		RewardsListEvent event =new RewardsListEvent(getReceiverName());
		event.error =error;
		EventBus.getDefault().post(event);
	}

	protected void postResult(Rewards rewards){
		RewardsListEvent rewardsListEvent = new RewardsListEvent(getReceiverName());
		rewardsListEvent.rewards =rewards;
		EventBus.getDefault().post(rewardsListEvent);
	}

	public static class RewardsListEvent extends RequestEvent {
		public Rewards rewards;

		public RewardsListEvent(String receiverl) {
			super(receiverl);
		}
	}
}
