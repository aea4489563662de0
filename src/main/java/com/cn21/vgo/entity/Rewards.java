/*
 * Holds one page of FlowCurrency.FlowData entries and a PageTurn. Unlike FlowCurrency, pageList
 * has no initializer and stays null until set.
 */
package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

import java.util.List;

public class Rewards extends BaseResult {
	private List<FlowCurrency.FlowData> pageList;
	private PageTurn pageTurn;

	public List<FlowCurrency.FlowData> getPageList() {
		return pageList;
	}

	public void setPageList(List<FlowCurrency.FlowData> pageList) {
		this.pageList = pageList;
	}

	public PageTurn getPageTurn() {
		return pageTurn;
	}

	public void setPageTurn(PageTurn pageTurn) {
		this.pageTurn = pageTurn;
	}
}
