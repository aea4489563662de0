/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: its log switch
 * (a = true logs what the service does).
 */
package com.umeng.socialize.utils;

public class h {
	public static boolean a = false;
}
