/*
 * Queued job that downloads one URL for one tag into a caller-given directory, using the manager's
 * shared routine.
 */
package com.cn21.vgo.util;

class DownloadToDirTask implements Runnable {
	final String tag;
	final String url;
	final String dirPath;
	final DownloadManager owner;
	
	DownloadToDirTask(DownloadManager owner, String tag, String url, String dirPath) {
		this.owner = owner;
		this.tag = tag;
		this.url = url;
		this.dirPath = dirPath;
	}

	@Override
	public void run() {
		owner.downloadFile(tag, url, dirPath);
	}
}
