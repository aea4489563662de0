package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

import java.util.List;

/**
 * 私信列表: one page of PersonalLetterDate items and the paging state.
 */
public class PersonalLetter extends BaseResult {
	private List<PersonalLetterDate> pageList;
	private PageTurn pageTurn;

	public List<PersonalLetterDate> getPageList() {
		return pageList;
	}

	public PageTurn getPageTurn() {
		return pageTurn;
	}

	/**
	 * 一条私信. A received letter carries sendUserInfo, a sent one receiveUserInfo.
	 */
	public static class PersonalLetterDate {
		private String content;
		private String createTime;
		private UserInfoTable.UserInfoData sendUserInfo;
		private UserInfoTable.UserInfoData receiveUserInfo;

		public PersonalLetterDate() {
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public UserInfoTable.UserInfoData getSendUserInfo() {
			return sendUserInfo;
		}

		public UserInfoTable.UserInfoData getReceiveUserInfo() {
			return receiveUserInfo;
		}

		public void setReceiveUserInfo(UserInfoTable.UserInfoData receiveUserInfo) {
			this.receiveUserInfo = receiveUserInfo;
		}
	}
}
