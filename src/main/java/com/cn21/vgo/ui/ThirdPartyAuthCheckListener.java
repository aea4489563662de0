/*
 * Reacts to the social SDK's authorization callbacks for the upload screen's qqCheckBox option.
 */
package com.cn21.vgo.ui;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * 第三方授权回调
 *
 */
class ThirdPartyAuthCheckListener implements SocializeListeners.UMAuthListener {
    final VideoUploadActivity activity;

    ThirdPartyAuthCheckListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    /**
     * The variant taking a Bundle and a platform ticks qqCheckBox and sets qqBound. The exception
     * variant and the single-platform a variant do nothing, and b shows a toast.
     */
    @Override
    public void a(Bundle value, SHARE_MEDIA platform) {
        activity.qqCheckBox.setChecked(true);
        activity.qqBound = true;
    }

    @Override
    public void a(SocializeException e, SHARE_MEDIA platform) {
    }

    @Override
    public void a(SHARE_MEDIA platform) {
    }

    @Override
    public void b(SHARE_MEDIA platform) {
        activity.showToast("取消绑定");
    }

}
