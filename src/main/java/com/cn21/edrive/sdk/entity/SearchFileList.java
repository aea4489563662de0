package com.cn21.edrive.sdk.entity;

import java.util.List;

/**
 * 文件搜索结果.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class SearchFileList {

	/** 总数 */
	private Integer count;

	/** 文件 */
	private List<FileInfo> fileList;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public List<FileInfo> getFileList() {
		return fileList;
	}

	public void setFileList(List<FileInfo> fileList) {
		this.fileList = fileList;
	}
}
