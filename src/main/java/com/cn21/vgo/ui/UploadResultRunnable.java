/*
 * When run, hands an upload's EventResp and EdriveFile to the callback's onResultOnUiThread, so
 * the result can be passed to the UI thread as a Runnable.
 */
package com.cn21.vgo.ui;

import com.cn21.edrive.sdk.entity.EdriveFile;
import com.cn21.vgo.bean.resp.EventResp;

/**
 * 上传结果通知
 *
 */
class UploadResultRunnable implements Runnable {
    final VideoUploadActivity.UploadCallback owner;
    final EventResp resp;
    final EdriveFile file;

    UploadResultRunnable(VideoUploadActivity.UploadCallback owner, EventResp resp, EdriveFile file) {
        this.owner = owner;
        this.resp = resp;
        this.file = file;
    }

    @Override
    public void run() {
        owner.onResultOnUiThread(resp, file);
    }
}
