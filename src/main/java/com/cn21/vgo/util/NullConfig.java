/*
 * Holds one constant, set to null by its static initializer.
 */
package com.cn21.vgo.util;

public class NullConfig {
	public static final String PLACEHOLDER = loadPlaceholder();
	
	private static String loadPlaceholder() {
		return null;
	}
}
