package com.cn21.edrive.sdk.entity;

import java.util.Date;

/**
 * 创建或移动后的文件夹.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class EdriveFolder {

	/** 文件夹ID */
	private Long id;

	/** 父文件夹ID */
	private Long parentFolderId;

	/** 文件夹名称 */
	private String name;

	/** 创建时间 */
	private Date createDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(Long parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
