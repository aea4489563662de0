/*
 * Holds a folder, type and media filters, a recursion flag, paging and a file name keyword for a
 * file search. Every field is a boxed type with no setter, so each getter returns null unless the
 * field is filled some other way. A caller that unboxes a null Integer gets a
 * NullPointerException.
 */
package com.cn21.edrive.sdk.entity;

/**
 * 文件查询条件.
 */
public class SearchFileCondition {

	/** 文件夹ID */
	private Long folderId;

	/** 文件类型 */
	private Integer fileType;

	/** 媒体类型 */
	private Integer mediaType;

	/** 是否返回媒体属性 */
	private Integer mediaAttr;

	/** 缩略图选项 */
	private Integer iconOption;

	/** 是否包含子文件夹 */
	private Integer recursive;

	/** 页码 */
	private Integer pageNum;

	/** 每页条数 */
	private Integer pageSize;

	/** 文件名关键字 */
	private String fileName;

	public Long getFolderId() {
		return folderId;
	}

	public Integer getFileType() {
		return fileType;
	}

	public Integer getMediaType() {
		return mediaType;
	}

	public Integer getMediaAttr() {
		return mediaAttr;
	}

	public Integer getIconOption() {
		return iconOption;
	}

	public Integer getRecursive() {
		return recursive;
	}

	/**
	 * Page number and size are returned as stored; nothing here checks their range.
	 */
	public Integer getPageNum() {
		return pageNum;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public String getFileName() {
		return fileName;
	}
}
