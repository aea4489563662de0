/*
 * Carries what the client knows about a local file it is uploading, together with what the server
 * assigns to that upload. The upload id and the local attributes (name, path, size, MD5,
 * last-write time) have setters. The target folder, the replaced file and the upload URL have only
 * getters, so they stay null unless something other than a setter fills them.
 */
package com.cn21.edrive.sdk.entity;

/**
 * 上传文件属性.
 */
public class UploadFile {

	/** 上传文件ID(createUploadFile 应答给出) */
	private Long uploadFileId;

	/** 目标文件夹ID */
	private Long parentFolderId;

	/** 被覆盖的原文件ID */
	private Long baseFileId;

	/** 文件名 */
	private String fileName;

	/** 本地路径 */
	private String localPath;

	/** 文件大小(字节) */
	private Long size;

	/** 文件MD5 */
	private String md5;

	/** 本地最后修改时间 */
	private String lastWrite;

	/** 上传地址 */
	private String uploadUrl;

	public Long getUploadFileId() {
		return uploadFileId;
	}

	public void setUploadFileId(Long uploadFileId) {
		this.uploadFileId = uploadFileId;
	}

	public Long getParentFolderId() {
		return parentFolderId;
	}

	public Long getBaseFileId() {
		return baseFileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * The size is a boxed Long, so an unset size is null rather than zero.
	 */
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

	public String getLastWrite() {
		return lastWrite;
	}

	public void setLastWrite(String lastWrite) {
		this.lastWrite = lastWrite;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}
}
