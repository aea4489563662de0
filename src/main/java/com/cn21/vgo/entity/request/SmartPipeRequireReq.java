package com.cn21.vgo.entity.request;

/**
 * 申请智能管道参数. Sent through PostTool.encodeParams, so the field names are the parameter
 * names.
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
}
