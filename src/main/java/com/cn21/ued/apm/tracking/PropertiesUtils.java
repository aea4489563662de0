package com.cn21.ued.apm.tracking;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Helpers for the properties of custom events.
 */
public final class PropertiesUtils {

	private PropertiesUtils() {
	}

	public static boolean isEmpty(Properties props) {
		return props == null || props.isEmpty();
	}

	/**
	 * The properties as one JSON object text, "{}" when there are none.
	 */
	public static String toJson(Properties props) {
		JSONObject json = new JSONObject();
		if (!isEmpty(props)) {
			Iterator<Map.Entry<Object, Object>> it = props.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, Object> entry = it.next();
				try {
					json.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				} catch (Exception e) {
					Logger.d("PropertiesUtils", "skip property " + entry.getKey());
				}
			}
		}
		return json.toString();
	}
}
