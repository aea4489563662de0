/*
 * Reports the removal of the Sina auth to the settings screen: code 200 swaps the button to the
 * bind image and sets sinaUnbound, the reverse of SinaBindCallback, and any other code only shows
 * a toast.
 */
package com.cn21.vgo.ui.user;

import com.cn21.vgoshixin.R;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Result of removing the Sina weibo auth. Code 200 means done; then the button offers binding
 * again.
 */
class SinaUnbindCallback implements SocializeListeners.SocializeClientListener {
    
    private final PersonalSettingsActivity settingsActivity;

    SinaUnbindCallback(PersonalSettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(int code, SocializeEntity entity) {
        // Any code but 200 leaves the button and the flag as they were.
        if (code == 200) {
            settingsActivity.sinaBindingButton.setBackgroundResource(R.drawable.btn_bingding);
            settingsActivity.sinaUnbound = true;
            settingsActivity.showToast("解除绑定成功");
        } else {
            settingsActivity.showToast("解除绑定失败");
        }
    }
}
