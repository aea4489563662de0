package com.cn21.vgo.entity.request;

/**
 * 意见反馈参数. Sent through PostTool.postForm, so the field names are the parameter names.
 */
public class FeedbackRequest {
	/** 反馈标题 */
	public String title;
	/** 客户端版本 */
	public String PVersion;
	/** 设备信息 */
	public String EInfo;
	/** 反馈类型 */
	public String type;
	/** 用户名 */
	public String userName;
	/** 用户地址 */
	public String address;
	/** 联系方式 */
	public String linkNum;
	/** 反馈内容 */
	public String FContent;
}
