/*
 * Groups search results as public fields with no accessors. One page type holds items that each
 * carry user, video and tag lists, and two narrower page types hold users or tags alone.
 */
package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

import java.util.List;

/**
 * 搜索结果 包括 Users, Videos, Tag， 都在SearchAllTypes里面
 * 
 */
public class SearchResultForAll extends BaseResult {

	/**
	 * Neither field has an initializer, so both are null until assigned.
	 */
	public List<SearchAllTypes> pageList;
	public PageTurn pageTurn;

	/**
	 * 用户、视频及标签搜索结果列表内的item
	 * 
	 */
	public static class SearchAllTypes {
		public List<UserInfoTable.UserInfoData> userList;
		public List<Video.VideoData> videoList;
		public List<Tag> tagList;
	}

	/**
	 * 用户搜索单独结果，用于分页
	 * 
	 */
	public static class SearchResultForUser extends BaseResult {
		public List<UserInfoTable.UserInfoData> pageList;
		public PageTurn pageTurn;

		public SearchResultForUser() {

		}

		/**
		 * Keeps the caller's list as it is and leaves pageTurn null.
		 */
		public SearchResultForUser(List<UserInfoTable.UserInfoData> udatas) {
			pageList = udatas;
		}
	}

	/**
	 * 标签搜索单独结果，用于分页
	 * 
	 */
	public static class SearchResultForTag extends BaseResult {
		public List<Tag> pageList;
		public PageTurn pageTurn;

		public SearchResultForTag() {

		}

		public SearchResultForTag(List<Tag> tdatas) {
			pageList = tdatas;
		}
	}

	// 标签结果集 Item
	public static class Tag {
		public String children;
		public String createTime;
		public int id;
		public String name;
		public String parentCategory;
		public int parentId;
		public int status;
		public String thumbPicUrl;
		public int visible;
		public int weight;

		/**
		 * Shows the tag name, or the text none when name is null, so an unnamed tag still displays
		 * something.
		 */
		@Override
		public String toString() {
			return null == name ? "none" : name;
		}

	}
}
