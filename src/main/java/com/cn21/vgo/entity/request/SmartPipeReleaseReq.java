package com.cn21.vgo.entity.request;

/**
 * 释放智能管道参数. correlationId is the one the require reply handed out. Sent through
 * PostTool.encodeParams, so the field names are the parameter names.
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
}
