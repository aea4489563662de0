/*
 * Holds one page of coin-flow history next to BaseResult's fields: a list of Flow groups, a
 * PageTurn and an int balance. Each Flow groups entries under a monthly label with two int totals
 * and its own list of FlowData entries, so the data nests as result, then Flow, then FlowData.
 * Rewards also uses FlowData as its entry type, so a change to it affects both.
 */
package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class FlowCurrency extends BaseResult{
	
	/**
	 * Starts as an empty list, so getPageList returns non-null unless setPageList(null) was
	 * called.
	 */
	private List<Flow> pageList = new ArrayList<Flow>();
	/**
	 * Null until setPageTurn is called.
	 */
	private PageTurn pageTurn;
	
	// 用户余额
	private int availableCoin;

	public List<Flow> getPageList() {
		return pageList;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through the getter.
	 */
	public void setPageList(List<Flow> pageList) {
		this.pageList = pageList;
	}

	public PageTurn getPageTurn() {
		return pageTurn;
	}

	public void setPageTurn(PageTurn pageTurn) {
		this.pageTurn = pageTurn;
	}

	public int getAvailableCoin() {
		return availableCoin;
	}

	public void setAvailableCoin(int availableCoin) {
		this.availableCoin = availableCoin;
	}

	public static class Flow {
		
		/**
		 * Unlike the outer pageList, this has no initializer, so getUserResourceLogPageList
		 * returns null until it is set.
		 */
		private List<FlowData> userResourceLogPageList;
		private String monthly;
		private int inCome;
		private int expend;
		public List<FlowData> getUserResourceLogPageList() {
			return userResourceLogPageList;
		}
		public void setUserResourceLogPageList(
				List<FlowData> userResourceLogPageList) {
			this.userResourceLogPageList = userResourceLogPageList;
		}
		public String getMonthly() {
			return monthly;
		}
		public void setMonthly(String monthly) {
			this.monthly = monthly;
		}
		public int getInCome() {
			return inCome;
		}
		public void setInCome(int inCome) {
			this.inCome = inCome;
		}
		public int getExpend() {
			return expend;
		}
		public void setExpend(int expend) {
			this.expend = expend;
		}
		
	}

	public static class FlowData {
		
		// 交易说明
		private String memo;
		// 时间
		private String date;
		// 流量币
		private String coin;
		// 好友昵称
		private String userNickName;
		// 图片
		private String thumbPicUrl;
		// 视频
		private Video.VideoData video;
		//头像
		private String userIconUrl;
		
		public String getMemo() {
			return memo;
		}
		public void setMemo(String memo) {
			this.memo = memo;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		/**
		 * The coin amount is a String here while availableCoin is an int, so any sum over entries
		 * must parse each value first.
		 */
		public String getCoin() {
			return coin;
		}
		public void setCoin(String coin) {
			this.coin = coin;
		}
		public String getUserNickName() {
			return userNickName;
		}
		public void setUserNickName(String userNickName) {
			this.userNickName = userNickName;
		}
		public String getThumbPicUrl() {
			return thumbPicUrl;
		}
		public void setThumbPicUrl(String thumbPicUrl) {
			this.thumbPicUrl = thumbPicUrl;
		}
		public String getUserIconUrl() {
			return userIconUrl;
		}
		public void setUserIconUrl(String userIconUrl) {
			this.userIconUrl = userIconUrl;
		}
		public Video.VideoData getVideo() {
			return video;
		}
		public void setVideo(Video.VideoData video) {
			this.video = video;
		}
		/**
		 * The text starts with the label FlowDate, and video prints through its own toString, or
		 * as null when unset.
		 */
		@Override
		public String toString() {
			return "FlowDate [memo=" + memo + ", date=" + date + ", coin="
					+ coin + ", userNickName=" + userNickName + ", thumbPicUrl="
					+ thumbPicUrl + ", video=" + video + ", userIconUrl="
					+ userIconUrl + "]";
		}
	}

}
