/*
 * Queued job that downloads one URL for one tag into the manager's default download directory.
 */
package com.cn21.vgo.util;

class DownloadTask implements Runnable {
	final String tag;
	final String url;
	final DownloadManager owner;
	
	DownloadTask(DownloadManager owner, String tag, String url) {
		this.owner = owner;
		this.tag = tag;
		this.url = url;
	}

	@Override
	public void run() {
		owner.downloadFile(tag, url, null);
	}
}
