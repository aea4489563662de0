/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the service
 * factory under its obfuscated name (a(descriptor) = getUMSocialService).
 */
package com.umeng.socialize.controller;

public class a_2 {
	public static UMSocialService a(String descriptor) {
		return UMServiceFactory.getUMSocialService(descriptor);
	}
}
