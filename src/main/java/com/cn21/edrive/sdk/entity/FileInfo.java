package com.cn21.edrive.sdk.entity;

import java.util.Date;

/**
 * 文件详细信息.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class FileInfo {

	/** 文件ID */
	private Long id;

	/** 所在文件夹ID */
	private Long parentFolderId;

	/** 文件名 */
	private String name;

	/** 文件大小(字节) */
	private Long size;

	/** 文件MD5 */
	private String md5;

	/** 创建时间 */
	private Date createDate;

	/** 最后修改时间 */
	private Date lastOpTime;

	/** 文件路径 */
	private String path;

	/** 媒体类型 */
	private Integer mediaType;

	/** 缩略图地址 */
	private String iconUrl;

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

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getMediaType() {
		return mediaType;
	}

	public void setMediaType(Integer mediaType) {
		this.mediaType = mediaType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
