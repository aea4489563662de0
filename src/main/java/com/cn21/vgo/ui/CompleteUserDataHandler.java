/*
 * Handles the result of the user data commit on the handler's thread. Message 10 carries the
 * UserInfo posted by CommitUserDataRunnable, and other codes are ignored.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgoshixin.R;

/**
 * 完善用户信息handler
 *
 */
class CompleteUserDataHandler extends Handler {
    final CompleteUserDataActivity activity;

    CompleteUserDataHandler(CompleteUserDataActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (10 == msg.what) {
            // The progress dialog is closed first, whatever the outcome.
            activity.progressDialog6.dismiss();
            UserInfo info = (UserInfo) msg.obj;
            // On success the info is saved before MainActivity opens with first_login set, and
            // this screen finishes. A null result shows a toast and keeps the screen open for
            // another try.
            if (info != null) {
                AppPrefs.saveUserInfo(info);
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("first_login", true);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.commit_data_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
