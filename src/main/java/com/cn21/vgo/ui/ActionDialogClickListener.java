/*
 * Handles clicks in the activity's action dialog and picks the action from the clicked view's id.
 * Each handled id dismisses the dialog first, then closes the activity, starts the upload, or
 * navigates away.
 */
package com.cn21.vgo.ui;

import android.view.View;

import com.cn21.vgo.VGOApplication;

/**
 * 操作弹窗监听
 *
 */
class ActionDialogClickListener implements View.OnClickListener {
    final VideoUploadActivity activity;

    ActionDialogClickListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                activity.actionDialog.dismiss();
                activity.finish();
                break;
            case 1:
                activity.actionDialog.dismiss();
                activity.startUpload();
                break;
            case 2:
                activity.actionDialog.dismiss();
                // If the data manager finds a VgoLoginActivity, it jumps back to that screen;
                // otherwise it goes to MainActivity. Ids other than 0, 1 and 2 do nothing.
                if (VGOApplication.getInstance().dataManager.findActivity(VgoLoginActivity.class) != null) {
                    VGOApplication.getInstance().dataManager.jumpTo(VgoLoginActivity.class);
                } else {
                    VGOApplication.getInstance().dataManager.jumpTo(MainActivity.class);
                }
                break;
            default:
                break;
        }
    }
}
