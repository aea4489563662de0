/*
 * Callback pair reporting progress and completion for one DownloadObject, passed back each time.
 */
package com.cn21.httpapi;

import com.cn21.httpapi.DownloadFiles.DownloadObject;

public interface ClientDownloadImageFeedbackListener {

	public void onProgressChange(DownloadObject downloadObject);
	
	public void onDownloadFinish(DownloadObject downloadObject);
}
