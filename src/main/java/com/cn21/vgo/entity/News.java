package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

import java.util.List;

/**
 * 系统消息列表: one page of NewsDate items and the paging state.
 */
public class News extends BaseResult {
	private List<NewsDate> pageList;
	private PageTurn pageTurn;

	public List<NewsDate> getPageList() {
		return pageList;
	}

	public PageTurn getPageTurn() {
		return pageTurn;
	}

	/**
	 * 一条系统消息. url is the page opened on click and may be empty.
	 */
	public static class NewsDate {
		private String name;
		private String content;
		private String createTime;
		private String picUrl;
		private String url;

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getUrl() {
			return url;
		}
	}
}
