/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the error handed
 * to auth listeners.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	private final int errorCode;

	public SocializeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
