/*
 * Holds one page of comments as a list of ReviewDate plus a PageTurn, and unlike the other page
 * holders here it does not extend BaseResult. Each ReviewDate can carry replies in childList, and
 * those replies are ReviewDate objects too, so comments form a tree of any depth. The toString
 * methods walk that tree: Review prints its list, and each element prints its childList in turn.
 */
package com.cn21.vgo.entity;

import java.util.ArrayList;
import java.util.List;

public class Review {
	/**
	 * Starts empty, so callers can iterate without a null check unless setList(null) replaces it.
	 */
	private List<ReviewDate> list = new ArrayList<ReviewDate>();
	private PageTurn pageTurn;

	public List<ReviewDate> getList() {
		return list;
	}

	public void setList(List<ReviewDate> list) {
		this.list = list;
	}

	public PageTurn getPageTurn() {
		return pageTurn;
	}

	public void setPageTurn(PageTurn pageTurn) {
		this.pageTurn = pageTurn;
	}

	@Override
	public String toString() {
		return "Review [list=" + list + ", pageTurn=" + pageTurn + "]";
	}

	public static class ReviewDate {

		private String contentId;
		private String createTime;
		private String reviewContent;
		private String userNickName;
		private String userIconUrl;
		private int reviewFrom;
		private String reviewId;
		private String reviewParentId;
		/**
		 * Starts empty, and each child is a full ReviewDate, so replies can nest. The children
		 * must form a tree, because toString descends into every child, and a list that reached
		 * back to an ancestor would recurse until the stack ran out.
		 */
		private List<ReviewDate> childList = new ArrayList<ReviewDate>();
		private String thumbPicUrl;
		private UserInfoTable.UserInfoData reviewUserInfo;//回复评论的用户信息

		public String getContentId() {
			return contentId;
		}

		public void setContentId(String contentId) {
			this.contentId = contentId;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getReviewContent() {
			return reviewContent;
		}

		public void setReviewContent(String reviewContent) {
			this.reviewContent = reviewContent;
		}

		public String getUserNickName() {
			return userNickName;
		}

		public void setUserNickName(String userNickName) {
			this.userNickName = userNickName;
		}

		public String getUserIconUrl() {
			return userIconUrl;
		}

		public void setUserIconUrl(String userIconUrl) {
			this.userIconUrl = userIconUrl;
		}

		public int getReviewFrom() {
			return reviewFrom;
		}

		public void setReviewFrom(int reviewFrom) {
			this.reviewFrom = reviewFrom;
		}

		public String getReviewId() {
			return reviewId;
		}

		public void setReviewId(String reviewId) {
			this.reviewId = reviewId;
		}

		public String getReviewParentId() {
			return reviewParentId;
		}

		public void setReviewParentId(String reviewParentId) {
			this.reviewParentId = reviewParentId;
		}

		public List<ReviewDate> getChildList() {
			return childList;
		}

		/**
		 * Replaces the initial empty list with the caller's reference, so passing null makes
		 * getChildList return null.
		 */
		public void setChildList(List<ReviewDate> childList) {
			this.childList = childList;
		}

		public String getThumbPicUrl() {
			return thumbPicUrl;
		}

		public void setThumbPicUrl(String thumbPicUrl) {
			this.thumbPicUrl = thumbPicUrl;
		}

		public UserInfoTable.UserInfoData getReviewUserInfo() {
			return reviewUserInfo;
		}

		public void setReviewUserInfo(UserInfoTable.UserInfoData reviewUserInfo) {
			this.reviewUserInfo = reviewUserInfo;
		}

		/**
		 * Fields print in a different order from their declaration, with reviewParentId after
		 * thumbPicUrl. reviewUserInfo prints through Object's default toString, because
		 * UserInfoData does not override it, so it shows a class name and hash.
		 */
		@Override
		public String toString() {
			return "ReviewDate [contentId=" + contentId + ", createTime="
					+ createTime + ", reviewContent=" + reviewContent
					+ ", userNickName=" + userNickName + ", userIconUrl="
					+ userIconUrl + ", reviewFrom=" + reviewFrom
					+ ", reviewId=" + reviewId + ", childList=" + childList
					+ ", thumbPicUrl=" + thumbPicUrl + ", reviewParentId="
					+ reviewParentId + ", reviewUserInfo=" + reviewUserInfo
					+ "]";
		}
	}
}
