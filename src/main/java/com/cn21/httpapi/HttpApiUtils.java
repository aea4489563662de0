package com.cn21.httpapi;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.cn21.util.Md5Util;
import com.cn21.util.PreferenceHelper;
import com.cn21.util.PushConstants;

import java.io.File;
import java.util.UUID;

/**
 * Device id, cache directory and server address shared by the push tasks.
 */
public class HttpApiUtils {

	/** 推送信息服务器地址，ClientTaskGetMqttInfo 以 POST 方式请求 */
	private static final String PUSH_SERVER_URL = "http://push.example/api/v1/push/getMqttInfo.do";

	/**
	 * A 32-character hex id, made once from ANDROID_ID (or a random UUID when there is none) and
	 * kept in the push preferences, so it stays the same across restarts. It is the MQTT client id
	 * and part of the device topic.
	 */
	public static String getDeviceIdentifier(Context context) {
		PreferenceHelper ph = new PreferenceHelper(context);
		String deviceId = ph.getString(PushConstants.DEVICE_ID, null);
		if (TextUtils.isEmpty(deviceId)) {
			String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(seed)) {
				seed = UUID.randomUUID().toString();
			}
			deviceId = Md5Util.md5(seed);
			ph.putString(PushConstants.DEVICE_ID, deviceId);
		}
		return deviceId;
	}

	/**
	 * The directory the HTTP tasks put their temporary response files in; created when missing.
	 */
	public static File getCacheDirectory(Context context) {
		File dir = new File(context.getCacheDir(), "http");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 获取推送信息服务器地址
	 */
	public static String getPushServerUrl(Context context) {
		return PUSH_SERVER_URL;
	}
}
