/*
 * Reads values from the app's manifest meta-data bundle through one private lookup, whose result
 * the typed getters cast. A missing key yields null, which getMetaInt cannot unbox. A value stored
 * under another type makes the cast throw ClassCastException.
 */
package com.cn21.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

public class MetaDataUtil {
	
	private static Object getMetaData(Context context, String targetKey) {
		Object value;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			value = bundle != null ? bundle.get(targetKey) : null;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// A failed package lookup returns a plain Object rather than null, so the typed
			// getters throw ClassCastException while getMetaObject passes it through.
			value = new Object();
		}
		return value;
	}
	
	public static int getMetaInt(Context context, String key) {
		return (Integer)MetaDataUtil.getMetaData(context, key);
	}
	
	public static String getMetaString(Context context, String key) {
		return (String)MetaDataUtil.getMetaData(context, key);
	}
	
	public static Boolean getMetaBoolean(Context context, String key) {
		return (Boolean) MetaDataUtil.getMetaData(context, key);
	}
	
	public static Object getMetaObject(Context context, String key) {
		return getMetaData(context, key);
	}
}
