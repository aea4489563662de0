/*
 * Reports the outcome of a share started from InviteFriendsActivity. Every result is logged with
 * its platform and return code, but only QQ and WEIXIN results produce a toast.
 */
package com.cn21.vgo.ui.user;

import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener {
    
    private final InviteFriendsActivity inviteFriendsActivity;

    ShareResultListener(InviteFriendsActivity activity) {
        inviteFriendsActivity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(SHARE_MEDIA platform, int eCode, com.umeng.socialize.bean.h entity) {
        Log.w(inviteFriendsActivity.className, platform.toString() + " return code : " + eCode);
        
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN) {
            // Code 200 shows "分享成功" and 40000 shows "取消分享"; any other code shows "分享失败".
            switch (eCode) {
                case 200:
                	inviteFriendsActivity.showToast("分享成功");
                    break;
                case 40000:
                	inviteFriendsActivity.showToast("取消分享");
                    break;
                default:
                	inviteFriendsActivity.showToast("分享失败");
            }
        }
    }
}
