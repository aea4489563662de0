/*
 * Checked exception that wraps an underlying throwable when the camera cannot be used.
 */
package com.cn21.vgo.camcorder;

/**
 * 不能使用摄像头时的自定义异常类
 */

public class CameraHardwareException extends Exception {
	private static final long serialVersionUID = 7407144963150646066L;

	public CameraHardwareException(Throwable throwable) {
		super(throwable);
	}
}
