package com.cn21.ued.apm.tracking;

import java.util.UUID;

/**
 * Unique ids for events, pages and the install (apmid).
 */
public final class IdGenerator {

	private IdGenerator() {
	}

	/**
	 * 32 hex characters, a random UUID without its dashes.
	 */
	public static String generate() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
