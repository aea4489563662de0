/*
 * Checked exception thrown by HttpClient2 and HttpResponseUtil, with a message naming the request
 * or file and the underlying cause.
 */
package com.cn21.edrive.sdk;

/**
 * 云盘接口调用失败：网络错误、服务器返回的错误应答或无法解析的应答.
 */
public class EdriveException extends Exception {

	private static final long serialVersionUID = 1L;

	public EdriveException(String message) {
		super(message);
	}

	public EdriveException(String message, Throwable cause) {
		super(message, cause);
	}
}
