/*
 * BaseResult extended with an effective code and a page URL. effective reads -1 until something
 * assigns it.
 */
package com.cn21.vgo.bean.resp;

import com.cn21.vgo.bean.BaseResult;

public class EventResp extends BaseResult{

	private int effective = -1;
	
	private String pageUrl;

	public int getEffective() {
		return effective;
	}

	public void setEffective(int effective) {
		this.effective = effective;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	
	
}
