/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the social entity
 * of one service (its descriptor and the shares done through it), under its obfuscated name.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class h {
	private final String descriptor;
	private final List<Object> shares = new ArrayList<Object>();

	public h(String descriptor) {
		this.descriptor = descriptor;
	}

	/** Records one finished share of the given content. */
	public synchronized void addShare(Object content) {
		shares.add(content);
	}
}
