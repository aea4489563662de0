/*
 * Stand-in for the PullView library (com.opensource.pullview), which is not served here:
 * the load-more callback under its obfuscated name (a() = onLoadMore).
 */
package com.opensource.pullview;

public interface b {
	void a();
}
