package com.cn21.edrive.sdk.entity;

import java.util.List;

/**
 * 文件夹内容列表.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class ListFiles {

	/** 总数 */
	private Integer count;

	/** 子文件夹 */
	private List<FolderInfo> folderList;

	/** 文件 */
	private List<FileInfo> fileList;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public List<FolderInfo> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<FolderInfo> folderList) {
		this.folderList = folderList;
	}

	public List<FileInfo> getFileList() {
		return fileList;
	}

	public void setFileList(List<FileInfo> fileList) {
		this.fileList = fileList;
	}
}
