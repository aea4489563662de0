/*
 * SnsPostListener for sharing results. The no-argument a() does nothing; the three-argument a()
 * logs success for code 200 and shows a cancel toast for 40000, ignoring other codes.
 */
package com.cn21.vgo.ui.found;

import com.cn21.vgo.util.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
    final SelectedDetailedActivity activity;

    ShareResultListener(SelectedDetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(SHARE_MEDIA media, int code, com.umeng.socialize.bean.h entity) {
        if (code == 200) {
            Logger.verbose(activity.logTag, "推荐用户成功");
        } else if (code == 40000) {
            activity.showToast("取消推荐");
        }
    }
}
