/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the error handed
 * to auth listeners.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
