package com.cn21.vgo.entity.request;

/**
 * 申请智能管道参数
 */
public class SmartPipeRequireReq {
	private String accessToken;
	public String userId;
	public String IMSI;
	public String IP;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder(128);
		strBuilder.append("accessToken=").append(accessToken);
		strBuilder.append("&userId=").append(userId);
		strBuilder.append("&IMSI=").append(IMSI);
		strBuilder.append("&IP=").append(IP);
		return strBuilder.toString();
	}
}
