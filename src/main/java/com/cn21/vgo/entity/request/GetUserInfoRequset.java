package com.cn21.vgo.entity.request;

/**
 * 快速登录参数: the user is identified by the SIM's IMSI. Sent through PostTool.postForm.
 */
public class GetUserInfoRequset {
	public String imsi;
}
