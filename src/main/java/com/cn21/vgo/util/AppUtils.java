package com.cn21.vgo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cn21.ued.apm.tracking.ApmTracker;
import com.cn21.vgo.service.AppUpgradeService;

import java.io.File;

/**
 * App version and upgrade helpers.
 */
public class AppUtils {

	private AppUtils() {
	}

	public static boolean isAppInForeground(Context context) {
		return ApmTracker.isAppForeground(context);
	}

	/**
	 * File name of the apk of versionCode, e.g. "VgoShixin_12.apk"; null unless that version is
	 * newer than the installed one.
	 */
	public static String getUpdateFileNameByCode(Context context, int versionCode) {
		if (versionCode <= DeviceUtils.getVersionCode(context)) {
			return null;
		}
		return AppUpgradeService.APK_FILE_PREFIX + versionCode + ".apk";
	}

	/**
	 * The system installer for apkFile, in a new task (it is started from services too).
	 */
	public static Intent createInstallIntent(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Opens the installer for the apk DownloadInWifiStateService downloaded beforehand. False when
	 * there is none, so the caller downloads it now.
	 */
	public static boolean installPendingApk(Context context) {
		String apkPath = UserPrefs.getPrefs().getString(UserPrefs.KEY_APK_PATH, null);
		if (apkPath == null || !new File(apkPath).exists()) {
			return false;
		}
		context.startActivity(createInstallIntent(new File(apkPath)));
		return true;
	}
}
