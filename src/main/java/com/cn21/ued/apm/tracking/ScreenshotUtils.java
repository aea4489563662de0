package com.cn21.ued.apm.tracking;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cn21.ued.apm.service.UedService;
import com.cn21.ued.apm.tracking.screenshot.ScreenshotGuard;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Page screenshots: the window is drawn into a PNG under the cache dir, one file per page, and
 * the page is marked in page_info with status "0" (taken, not yet uploaded). ScreenshotTask
 * uploads it.
 */
public final class ScreenshotUtils {

	private static final String TAG = "ScreenshotUtils";
	private static final String DIR_NAME = "ued_screenshot";

	private ScreenshotUtils() {
	}

	public static File getScreenshotFile(Context context, String pageName) {
		File dir = new File(context.getCacheDir(), DIR_NAME);
		return new File(dir, pageName + ".png");
	}

	/**
	 * Must run on the main thread. A window not laid out yet (no size) gives no screenshot.
	 */
	public static void takeScreenshot(Activity activity, String pageName) {
		ScreenshotGuard.acquire();
		FileOutputStream out = null;
		try {
			View view = activity.getWindow().getDecorView();
			if (view.getWidth() <= 0 || view.getHeight() <= 0) {
				Logger.d(TAG, "window of " + pageName + " has no size yet");
				return;
			}
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File file = getScreenshotFile(activity, pageName);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			bitmap.recycle();
			UedService.getInstance().markPage(activity, pageName, UedService.PAGE_SHOT_TAKEN);
			Logger.i(TAG, "screenshot of " + pageName + " -> " + file);
		} catch (Exception e) {
			Logger.e(TAG, "screenshot of " + pageName + " failed", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Logger.d(TAG, "close: " + e.getMessage());
				}
			}
			ScreenshotGuard.release();
		}
	}
}
