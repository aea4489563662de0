/*
 * Process-wide mutable settings kept in public static fields. They cover identity and device
 * strings, session and page state, upload and debug flags, the SDK and protocol version strings,
 * and a raw configMap that hasStatValue queries. The fields have no synchronization and keep their
 * values for the life of the class.
 */
package com.cn21.ued.apm.config;

import com.cn21.ued.apm.tracking.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class ApmConfig
{
	public static String deviceId = "";
	
	public static String userId = "";
	
	public static String appVersion = "";
	
	public static String channel = "";
	
	public static String imei = "";
	
	public static String imsi = "";
	
	public static String macAddress = "";
	
	public static String errorCode = "0";
	
	public static boolean debugEnabled = true;
	
	public static boolean uploadEnabled = true;
	
	public static String sessionId;
	
	public static String pageName;
	
	public static String startPage;
	
	public static String endPage;
	
	public static String referrer;
	
	public static String networkType;
	
	public static String carrier;
	
	public static String osVersion;
	
	public static String deviceModel;
	
	public static String deviceBrand;
	
	public static String screenResolution;
	
	public static String sdkName;
	
	public static String sessionStartTime;
	
	public static String sessionEndTime;
	
	public static long lastUploadTime = 0L;
	
	/**
	 * Raw Map, so its keys and values are untyped.
	 */
	public static Map pendingEvents = new HashMap();
	
	public static int sessionCount = 0;
	
	/**
	 * Raw Map, read by hasStatValue, which casts each value it looks up to String.
	 */
	public static Map configMap = new HashMap();

	public static String sdkVersionMain = "v1.2";
	
	public static String sdkVersionCore = "v1.2";
	
	public static String sdkVersionEvent = "v1.2";
	
	public static String sdkVersionNet = "v1.2";
	
	public static String protocolVersion = "v1.1";
	
	public static boolean hasStatValue(String key)
	{
		// Returns false when configMap is null or empty. Otherwise the result is the negation of
		// StringUtil.isBlank on the value for key; a missing key passes null to isBlank. A value
		// that is not a String throws ClassCastException at the cast.
		boolean bool = false;
		if ((configMap != null) && (configMap.size() != 0))
			bool = !StringUtil.isBlank( (String)configMap.get(key));
		return bool;
	}
}
