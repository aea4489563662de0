package com.cn21.edrive.sdk.entity;

/**
 * 云盘用户信息.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class UserInfo {

	/** 登录账号 */
	private String loginName;

	/** 总空间(字节) */
	private Long capacity;

	/** 可用空间(字节) */
	private Long available;

	/** 单文件大小上限(字节) */
	private Long maxFilesize;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Long getCapacity() {
		return capacity;
	}

	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}

	public Long getAvailable() {
		return available;
	}

	public void setAvailable(Long available) {
		this.available = available;
	}

	public Long getMaxFilesize() {
		return maxFilesize;
	}

	public void setMaxFilesize(Long maxFilesize) {
		this.maxFilesize = maxFilesize;
	}
}
