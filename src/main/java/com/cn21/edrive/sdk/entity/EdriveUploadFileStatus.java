package com.cn21.edrive.sdk.entity;

/**
 * 上传文件状态.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class EdriveUploadFileStatus {

	/** 上传文件ID */
	private Long uploadFileId;

	/** 文件大小(字节) */
	private Long size;

	/** 已上传大小(字节) */
	private Long dataSize;

	/** 上传数据地址 */
	private String fileUploadUrl;

	/** 提交上传地址 */
	private String fileCommitUrl;

	/** 服务器已有相同文件时为1 */
	private Integer fileDataExists;

	public Long getUploadFileId() {
		return uploadFileId;
	}

	public void setUploadFileId(Long uploadFileId) {
		this.uploadFileId = uploadFileId;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Long getDataSize() {
		return dataSize;
	}

	public void setDataSize(Long dataSize) {
		this.dataSize = dataSize;
	}

	public String getFileUploadUrl() {
		return fileUploadUrl;
	}

	public void setFileUploadUrl(String fileUploadUrl) {
		this.fileUploadUrl = fileUploadUrl;
	}

	public String getFileCommitUrl() {
		return fileCommitUrl;
	}

	public void setFileCommitUrl(String fileCommitUrl) {
		this.fileCommitUrl = fileCommitUrl;
	}

	public Integer getFileDataExists() {
		return fileDataExists;
	}

	public void setFileDataExists(Integer fileDataExists) {
		this.fileDataExists = fileDataExists;
	}
}
