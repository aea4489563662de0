package com.cn21.ued.apm.tracking;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.cn21.ued.apm.service.UedService;

import java.util.List;

/**
 * Process and page checks of the tracker.
 */
public final class ActivityUtils {

	private ActivityUtils() {
	}

	/**
	 * True when this process is the one named after the package (no ":remote" suffix).
	 */
	public static boolean isMainProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return context.getPackageName().equals(info.processName);
				}
			}
		}
		return false;
	}

	/**
	 * A page is left out of screenshots when it has no name or already has a screenshot
	 * (a row in page_info, uploaded or not).
	 */
	public static boolean isIgnored(Context context, String pageName) {
		if (StringUtil.isBlank(pageName)) {
			return true;
		}
		return UedService.getInstance().hasPageMark(context, pageName);
	}
}
