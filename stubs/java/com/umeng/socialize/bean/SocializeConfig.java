/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the configuration
 * of one service, i.e. the platform handlers registered on it (c().a(handler)).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class SocializeConfig {
	private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

	/** Registers a handler; it replaces an earlier one for the same platform. */
	public synchronized void a(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}

	public synchronized UMSsoHandler getHandler(SHARE_MEDIA platform) {
		return handlers.get(platform);
	}
}
