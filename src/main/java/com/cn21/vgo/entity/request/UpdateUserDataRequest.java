package com.cn21.vgo.entity.request;

/**
 * 完善用户资料参数. gender is sent as text, e.g. "1". Sent through PostTool.encodeParams, so the
 * field names are the parameter names.
 */
public class UpdateUserDataRequest {
	public String accessToken;
	public String userId;
	public String nickName;
	public String gender;
}
