/*
 * Fetches the mention-review list and posts it as a MentionReviewsEvent on EventBus. Parsing takes
 * two passes: the reply's reviewList field arrives as a JSON string, which is decoded again into
 * ReviewListData. onError posts the same event type with only the VolleyError set.
 */
package com.cn21.vgo.request;

import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.resp.ReviewListResp;
import com.google.gson.Gson;

/**
 * 描 述 :POST返回提到我的影评<br>
 */
public class MentionReviewsRequest extends BaseRequest {
	/** 获取提到我的影评 */
	public static final String mentionReviewsUrl ="http://service.example/api/v1/friendship/getMemtionMyReviews.do?";
	public MentionReviewsRequest(Object obj, String bodyString) {
		super(obj, mentionReviewsUrl, bodyString);
	}

	@Override
	protected void onResult(Object response) {
		postResult((ReviewListResp)response);

	}

	@Override
	protected Object parseBody(String bodyString) {

		return parseReviewList(bodyString);
	}
	protected ReviewListResp parseReviewList(String json){
		Gson gson =new Gson();
		// In the first pass reviewList is read as a raw string, because it holds JSON nested
		// inside the outer JSON.
		ReviewListResp reviewListResp = gson.fromJson(json,  ReviewListResp.class);
		String reviewList = reviewListResp.getReviewList();
		// A null or empty string skips the second pass and leaves the review-list object unset.
		if(!TextUtils.isEmpty(reviewList)){
			ReviewListResp.ReviewListData reviewListData =gson.fromJson(reviewList,  ReviewListResp.ReviewListData.class);
			reviewListResp.setReviewListObject(reviewListData);
		}
		// The raw string is cleared in every case, so only the decoded ReviewListData travels with
		// the event.
		reviewListResp.setReviewList(null);
		return reviewListResp;

	}
	@Override
	protected void onError(VolleyError error) {
		MentionReviewsEvent mentionReviewsEvent =new MentionReviewsEvent(getReceiverName());
		mentionReviewsEvent.error =error;
		EventBus.getDefault().post(mentionReviewsEvent);
	}
	protected void postResult(ReviewListResp reviewListResp){
		MentionReviewsEvent myAudienceResult =new MentionReviewsEvent(getReceiverName());
		myAudienceResult.reviewList =reviewListResp;
		EventBus.getDefault().post(myAudienceResult);
	}

	public static class MentionReviewsEvent extends RequestEvent{

		public ReviewListResp reviewList;

		public MentionReviewsEvent(String receiverName) {
			super(receiverName);
		}

	}

}
