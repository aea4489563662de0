package com.cn21.vgo.entity.request;

import java.net.URLEncoder;

/**
 * 完善用户资料参数. gender is sent as text, e.g. "1".
 */
public class UpdateUserDataRequest {
	public String accessToken;
	public String userId;
	public String nickName;
	public String gender;

	/**
	 * Order is accessToken, userId, nickName, gender. nickName is percent-encoded as UTF-8.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder(128);
		strBuilder.append("accessToken=").append(accessToken);
		strBuilder.append("&userId=").append(userId);
		try {
			strBuilder.append("&nickName=").append(nickName == null ? null : URLEncoder.encode(nickName, "UTF-8"));
		} catch (Exception e) {
		}
		strBuilder.append("&gender=").append(gender);
		return strBuilder.toString();
	}
}
