/*
 * Holds one shared, non-final date-time format pattern for the SDK.
 */
package com.cn21.edrive;

public class EdriveSDKGlobal {

	/** 日期时间格式 */
	public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
}
