package com.cn21.edrive.sdk.entity;

/**
 * 文件下载地址.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class FileDownloadUrl {

	/** 下载地址 */
	private String fileDownloadUrl;

	public String getFileDownloadUrl() {
		return fileDownloadUrl;
	}

	public void setFileDownloadUrl(String fileDownloadUrl) {
		this.fileDownloadUrl = fileDownloadUrl;
	}
}
