/*
 * Forwards messages whose what is -1 to VgoLoginActivity.onLoginInfoLoaded, on the looper of the
 * thread that created the handler, and ignores every other code. VgoLoginActivity posts -1 as
 * MSG_LOGIN_INFO.
 */
package com.cn21.vgo.ui;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
    final VgoLoginActivity activity;

    LoginHandler(VgoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                activity.onLoginInfoLoaded(msg);
                break;

            default:
                break;
        }
    }
}
