package com.cn21.vgo.entity.request;

/**
 * 释放智能管道参数. correlationId is the one the require reply handed out.
 */
public class SmartPipeReleaseReq {
	private String accessToken;
	public String correlationId;
	public String userId;
	public String IMSI;
	public String IP;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder(160);
		strBuilder.append("accessToken=").append(accessToken);
		strBuilder.append("&correlationId=").append(correlationId);
		strBuilder.append("&userId=").append(userId);
		strBuilder.append("&IMSI=").append(IMSI);
		strBuilder.append("&IP=").append(IP);
		return strBuilder.toString();
	}
}
