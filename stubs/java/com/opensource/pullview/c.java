/*
 * Stand-in for the PullView library (com.opensource.pullview), which is not served here:
 * the pull-to-refresh callback under its obfuscated name (a() = onRefresh).
 */
package com.opensource.pullview;

public interface c {
	void a();
}
