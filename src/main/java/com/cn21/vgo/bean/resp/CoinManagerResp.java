/*
 * Java-serializable response model for coin records. CoinManagerResp is a BaseListResp whose
 * elements are FlowCoinData, each holding a monthly label, expend and inCome totals, and a list of
 * CoinDetailData entries. Data moves only through getters and setters. Nothing here parses or
 * validates input, so whatever fills the objects decides their contents.
 */
package com.cn21.vgo.bean.resp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoinManagerResp extends BaseListResp<CoinManagerResp.FlowCoinData> {

	
	public static class FlowCoinData implements Serializable{

		private static final long serialVersionUID = 4344213482628188818L;
		
		/**
		 * Both totals start at 0, so a record whose source omits them reads as zero rather than
		 * unset.
		 */
		private int expend = 0;
		private int inCome = 0;
		private String monthly;
		/**
		 * Starts as an empty list, so the getter returns null only if a caller passes null to the
		 * setter. The getter returns the field itself, so changes through it alter this object's
		 * list.
		 */
		private List<CoinDetailData> userResourceLogPageList = new ArrayList<CoinDetailData>();
		
		
		public int getExpend() {
			return expend;
		}
		public void setExpend(int expend) {
			this.expend = expend;
		}
		public int getInCome() {
			return inCome;
		}
		public void setInCome(int inCome) {
			this.inCome = inCome;
		}
		public String getMonthly() {
			return monthly;
		}
		public void setMonthly(String monthly) {
			this.monthly = monthly;
		}
		public List<CoinDetailData> getUserResourceLogPageList() {
			return userResourceLogPageList;
		}
		public void setUserResourceLogPageList(
				List<CoinDetailData> userResourceLogPageList) {
			this.userResourceLogPageList = userResourceLogPageList;
		}
		
		@Override
		public String toString() {
			return "FlowCoinData [expend=" + expend + ", inCome=" + inCome
					+ ", monthly=" + monthly + ", userResourceLogPageList="
					+ userResourceLogPageList + "]";
		}

		/**
		 * One entry in a FlowCoinData list. coin is kept as a String, so a caller has to parse it
		 * before doing any arithmetic on it.
		 */
		public static class CoinDetailData implements Serializable {

			private static final long serialVersionUID = 1589477481177211665L;
			
			private String memo;
			private String date;
			private String coin;
			private String userNickName;
			private String userIconUrl;
			
			
			public String getCoin() {
				return coin;
			}
			public void setCoin(String coin) {
				this.coin = coin;
			}
			public String getDate() {
				return date;
			}
			public void setDate(String date) {
				this.date = date;
			}
			public String getMemo() {
				return memo;
			}
			public void setMemo(String memo) {
				this.memo = memo;
			}
			public String getUserIconUrl() {
				return userIconUrl;
			}
			public void setUserIconUrl(String userIconUrl) {
				this.userIconUrl = userIconUrl;
			}
			public String getUserNickName() {
				return userNickName;
			}
			public void setUserNickName(String userNickName) {
				this.userNickName = userNickName;
			}
			
			@Override
			public String toString() {
				return "CoinDetailData [coin=" + coin + ", date=" + date
						+ ", memo=" + memo + ", userIconUrl=" + userIconUrl
						+ ", userNickName=" + userNickName + "]";
			}
			
		}

	}

}
