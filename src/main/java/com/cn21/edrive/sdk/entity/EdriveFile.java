package com.cn21.edrive.sdk.entity;

/**
 * 上传、复制或移动后的文件.
 * 由 HttpResponseUtil 从JSON应答解析，字段名即JSON键名.
 */
public class EdriveFile {

	/** 文件ID */
	private Long id;

	/** 文件名 */
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
