/*
 * Requests a video's review list and posts it as a VideoReviewListEvent on EventBus. Parsing takes
 * two passes: the reply's reviewList field is a JSON string, which is decoded again into
 * ReviewListData. onError posts the same event type carrying only the VolleyError.
 */
package com.cn21.vgo.request;

import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.resp.ReviewListResp;
import com.google.gson.Gson;

/**
 * 描 述 : 请求影片的影评列表<br>
 */
public class VideoReviewListRequest extends BaseRequest {

	private static final String  listReviewUrl ="http://service.example/api/v1/video/listReview.do?";
	public VideoReviewListRequest(Object obj, String bodyString) {
		super(obj, listReviewUrl, bodyString);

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
		// inside the outer reply.
		ReviewListResp reviewListResp = gson.fromJson(json, ReviewListResp.class);
		String reviewList = reviewListResp.getReviewList();
		// A null or empty string skips the second decode, so the review-list object stays unset.
		if(!TextUtils.isEmpty(reviewList)){
			ReviewListResp.ReviewListData reviewListData =gson.fromJson(reviewList, ReviewListResp.ReviewListData.class);
			reviewListResp.setReviewListObject(reviewListData);
		}
		// The raw string is always cleared, so only the decoded ReviewListData goes out with the
		// event.
		reviewListResp.setReviewList(null);
		return reviewListResp;
	}

	@Override
	protected void onError(VolleyError error) {
		VideoReviewListEvent myAudienceEvent =new VideoReviewListEvent(getReceiverName());
		myAudienceEvent.error =error;
		EventBus.getDefault().post(myAudienceEvent);
	}

	protected void postResult(ReviewListResp reviewList){
		VideoReviewListEvent myAudienceResult =new VideoReviewListEvent(getReceiverName());
		myAudienceResult.reviewList =reviewList;
		EventBus.getDefault().post(myAudienceResult);
	}
	public static class VideoReviewListEvent extends RequestEvent{

		public ReviewListResp reviewList;

		public VideoReviewListEvent(String receiverName) {
			super(receiverName);
		}
	}

}
