/*
 * Reports a Tencent auth attempt back to the settings screen: the overload taking a Bundle swaps
 * the button to the unbind image and clears tencentUnbound, the exception overload and b only show
 * a toast, and a(SHARE_MEDIA) does nothing.
 */
package com.cn21.vgo.ui.user;

import android.os.Bundle;

import com.cn21.vgoshixin.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Auth result of binding the Tencent weibo account. Only success changes the button and the flag.
 */
class TencentBindCallback implements SocializeListeners.UMAuthListener {
    
    private final PersonalSettingsActivity settingsActivity;

    TencentBindCallback(PersonalSettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void a(Bundle value, SHARE_MEDIA platform) {
        settingsActivity.tencentBindingButton.setBackgroundResource(R.drawable.btn_relieve_binding);
        // Cleared in the same step as the image change, mirroring TencentUnbindCallback, which
        // sets it back to true.
        settingsActivity.tencentUnbound = false;
        settingsActivity.showToast("绑定成功");
    }

    @Override
    public void a(SocializeException e, SHARE_MEDIA platform) {
        settingsActivity.showToast("绑定失败");
    }

    @Override
    public void a(SHARE_MEDIA platform) {
    }

    @Override
    public void b(SHARE_MEDIA platform) {
        settingsActivity.showToast("取消绑定");
    }
}
