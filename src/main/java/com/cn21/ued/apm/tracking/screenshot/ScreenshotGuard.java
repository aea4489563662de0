package com.cn21.ued.apm.tracking.screenshot;

/**
 * Held while screenshots are being written or uploaded, so that no new one is taken meanwhile.
 */
public final class ScreenshotGuard {

	private static int holders = 0;

	private ScreenshotGuard() {
	}

	public static synchronized boolean isGuardActive() {
		return holders > 0;
	}

	public static synchronized void acquire() {
		holders++;
	}

	public static synchronized void release() {
		if (holders > 0) {
			holders--;
		}
	}
}
