/*
 * Callback for a download's progress, given as the size downloaded so far.
 */
package com.cn21.httpapi;

public interface DownloadFileProgressListener {
	public void onProgressChange(int downloadedSize);
}
