/*
 * Receives sharing callbacks from the social SDK for the upload screen.
 */
package com.cn21.vgo.ui;

import com.cn21.vgo.util.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 第三方分享回调
 *
 */
class ShareResultListener implements SocializeListeners.SnsPostListener {
    final VideoUploadActivity activity;

    ShareResultListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    /**
     * This variant only writes a verbose log line under the activity's TAG. The media, code and
     * entity are not used, and the no-argument variant does nothing.
     */
    @Override
    public void a(SHARE_MEDIA media, int eCode, com.umeng.socialize.bean.h entity) {
        Logger.verbose(activity.TAG, "分享成功");
    }

    @Override
    public void a() {

    }

}
