package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

import java.util.List;

/**
 * 标签列表
 */
public class Tag extends BaseResult {
	private List<TagDate> pageList;

	public List<TagDate> getPageList() {
		return pageList;
	}

	public static class TagDate {
		private String name;

		public String getName() {
			return name;
		}
	}
}
