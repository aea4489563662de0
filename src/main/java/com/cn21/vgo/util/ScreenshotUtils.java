package com.cn21.vgo.util;

/**
 * The file and bitmap helpers of {@link FileUtils} (deleteRecursively, closeQuietly,
 * decodeBitmap, ...) under the name some callers use.
 */
public class ScreenshotUtils extends FileUtils {

	private ScreenshotUtils() {
	}
}
