package com.cn21.vgo.entity.request;

import java.net.URLEncoder;

/**
 * 搜索参数. type 0 searches users, 2 tags, 3 everything. Paging values are text.
 */
public class SearchReq {
	public String accessToken;
	public String keyword;
	public String type;
	public String pageNo;
	public String pageSize;

	/**
	 * keyword may hold # and other reserved characters, so it is percent-encoded as UTF-8. Unset
	 * values print as the text null, which SearchRequest strips.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder(128);
		strBuilder.append("accessToken=").append(accessToken);
		try {
			strBuilder.append("&keyword=").append(keyword == null ? null : URLEncoder.encode(keyword, "UTF-8"));
		} catch (Exception e) {
		}
		strBuilder.append("&type=").append(type);
		strBuilder.append("&pageNo=").append(pageNo);
		strBuilder.append("&pageSize=").append(pageSize);
		return strBuilder.toString();
	}
}
