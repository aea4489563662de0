package com.cn21.vgo.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtils {

	private ReflectUtils() {
	}

	/**
	 * The instance fields of object, superclass fields first, by name (null values included).
	 * Static and compiler-made fields are left out; a field hidden by a subclass field of the same
	 * name gives the subclass value.
	 */
	public static Map<String, Object> toFieldMap(Object object) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				try {
					map.put(field.getName(), field.get(object));
				} catch (IllegalAccessException e) {
					Logger.warn("ReflectUtils", "cannot read " + field);
				}
			}
		}
		return map;
	}
}
