package com.cn21.vgo.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Client facts sent with ad requests.
 */
public class DeviceInfo {

	private DeviceInfo() {
	}

	/**
	 * The device's IPv4 address, null without one.
	 */
	public static String getClientIp() {
		return NetworkUtils.getLocalIpAddress();
	}

	/**
	 * NetworkUtils.getNetworkType2: -1 unknown, 0 other, 1 2G, 2 3G/4G, 3 mobile via proxy, 4 Wi-Fi.
	 */
	public static int getNetworkType(Context context) {
		return NetworkUtils.getNetworkType2(context);
	}

	/**
	 * The phone's IMEI/MEID, or the Android id when the phone service does not give it.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			Logger.warn("DeviceInfo", "no device id: " + e.getMessage());
		}
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}
}
