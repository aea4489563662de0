package com.cn21.edrive.sdk;

/**
 * 云盘接口调用失败：网络错误、服务器返回的错误应答或无法解析的应答.
 */
public class EdriveException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 错误应答的HTTP状态码，没有应答时为0 */
	private int status;

	/** 服务器给出的错误码，如 FileNotFound */
	private String code;

	public EdriveException(String message) {
		super(message);
	}

	public EdriveException(String message, Throwable cause) {
		super(message, cause);
	}

	public EdriveException(int status, String code, String message) {
		super(message);
		this.status = status;
		this.code = code;
	}

	public int getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}
}
