package com.cn21.vgo.util;

import android.content.Context;
import de.greenrobot.event.EventBus;

/**
 * Each helper owns its own DownloadManager, with a separate queue and worker.
 */
public class DownloadHelper {
	
	private DownloadManager manager;
	
	public DownloadHelper(Context context) {
		manager = new DownloadManager(context);
	}
	
	/**
	 * To receive the download result.
	 * @param object
	 */
	public void register(Object object) {
		EventBus.getDefault().register(object);
	}
	
	/**
	 * To remove the register.
	 * @param object
	 */
	public void unregister(Object object) {
		// Unregistering also stops the manager, which drops every queued download.
		EventBus.getDefault().unregister(object);
		manager.stop();
	}

	/**
	 * loggerTag becomes the event tag. A null tag throws.
	 */
	public void enqueue(String loggerTag, String url) {
		manager.enqueueDownload(loggerTag, url);
	}
	
	/**
	 * 
	 * @param url
	 * @return Return the local path for the remote url if can find it, null otherwise.
	 */
	public String getLocalPath(String url) {
		String localPath = manager.getLocalPath(url);
		return localPath == null ? null : localPath;
	}
	
	public void cancel(String url) {
	}
}
