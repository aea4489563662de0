package com.cn21.ued.apm.service;

import android.content.Context;

import com.cn21.ued.apm.tracking.Logger;
import com.cn21.ued.apm.tracking.ScreenshotUtils;
import com.cn21.ued.apm.tracking.screenshot.ScreenshotGuard;

import java.io.File;
import java.util.List;

/**
 * Uploads the screenshots taken and not yet sent (page_info status "0"); an uploaded one is
 * marked "1" and its file deleted. The guard keeps new screenshots out meanwhile.
 */
public class ScreenshotTask extends Thread {
	private static final String TAG = "ScreenshotTask";
	private final Context context;

	public ScreenshotTask(Context context) {
		super("ued-screenshot");
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		ScreenshotGuard.acquire();
		try {
			UedService service = UedService.getInstance();
			List<String> pages = service.getPages(context, UedService.PAGE_SHOT_TAKEN);
			for (String page : pages) {
				File file = ScreenshotUtils.getScreenshotFile(context, page);
				if (!file.exists()) {
					continue;
				}
				if (!service.uploadScreenshot(context, page, file)) {
					break;
				}
				service.markPage(context, page, UedService.PAGE_SHOT_UPLOADED);
				file.delete();
			}
		} catch (Exception e) {
			Logger.e(TAG, "screenshot upload failed", e);
		} finally {
			ScreenshotGuard.release();
		}
	}
}
