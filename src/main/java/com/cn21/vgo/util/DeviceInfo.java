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
