package com.cn21.edrive.sdk.entity;

import java.util.Date;

/**
 * 上传、复制或移动后的文件.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class EdriveFile {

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
}
