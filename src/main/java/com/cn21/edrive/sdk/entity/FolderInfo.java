package com.cn21.edrive.sdk.entity;

import java.util.Date;

/**
 * 文件夹详细信息.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class FolderInfo {

	/** 文件夹ID */
	private Long id;

	/** 父文件夹ID */
	private Long parentFolderId;

	/** 文件夹名称 */
	private String name;

	/** 文件夹路径 */
	private String path;

	/** 创建时间 */
	private Date createDate;

	/** 最后修改时间 */
	private Date lastOpTime;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getLastOpTime() {
		return lastOpTime;
	}

	public void setLastOpTime(Date lastOpTime) {
		this.lastOpTime = lastOpTime;
	}
}
