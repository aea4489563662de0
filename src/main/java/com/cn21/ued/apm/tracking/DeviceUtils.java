/*
 * Reads device and network facts from Android system services for the analytics records and
 * returns each one as a plain string. The id, MAC and operator getters return "" when a service or
 * value is missing. getImei, getImsi and getVersionName also return "" when the lookup throws, and
 * only log the cause through Logger under TAG. The methods share no state and can be called in any
 * order.
 */
package com.cn21.ued.apm.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts written into the analytics records.
 */
public final class DeviceUtils {

	private static final String TAG = "DeviceUtils";

	private DeviceUtils() {
	}

	/**
	 * The device id, or "" when the phone service refuses it (no permission, no radio).
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing phone service and a null id both lead to "", so callers never get null
			// here.
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			Logger.d(TAG, "no device id: " + e.getMessage());
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			Logger.d(TAG, "no subscriber id: " + e.getMessage());
			return "";
		}
	}

	/**
	 * The Wi-Fi MAC address, or "" without a Wi-Fi service.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return "";
		}
		WifiInfo info = wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * "wifi", "mobile" (or the mobile subtype name), "none" when offline.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// An active network that is not connected also counts as offline.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// The subtype name comes first (such as "LTE"), then the type name (such as "MOBILE"),
		// then "mobile". The result is lowercased, so an LTE link gives "lte".
		String name = StringUtil.defaultIfBlank(info.getSubtypeName(), info.getTypeName());
		return StringUtil.defaultIfBlank(name, "mobile").toLowerCase();
	}

	public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	/**
	 * "widthxheight" in pixels.
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first and follows the current orientation, so a portrait 1080 by 1920 screen
		// gives "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getVersionName(Context context) {
		try {
			// Flags 0 asks only for basic package info, which includes versionName.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			Logger.d(TAG, "no package info: " + e.getMessage());
			return "";
		}
	}
}
