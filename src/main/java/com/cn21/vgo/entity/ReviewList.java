/*
 * Carries the review list as one raw String rather than parsed objects, and toString appends
 * BaseResult's own text.
 */
package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

public class ReviewList extends BaseResult {
	private String reviewList;

	public String getReviewList() {
		return reviewList;
	}

	public void setReviewList(String reviewList) {
		this.reviewList = reviewList;
	}

	@Override
	public String toString() {
		return "ReviewList [reviewList=" + reviewList + ", toString()="
				+ super.toString() + "]";
	}

}
