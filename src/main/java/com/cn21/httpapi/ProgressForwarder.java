/*
 * Hands download progress to its DownloadImageTask's onProgress, together with that task's params.
 */
package com.cn21.httpapi;

class ProgressForwarder implements DownloadFileProgressListener {
    final DownloadImageTask task;
    ProgressForwarder(DownloadImageTask task){
        this.task = task;
    }
    @Override
    public void onProgressChange(int downloadedSize){
        task.onProgress(task.m_params,downloadedSize);
    }
}
