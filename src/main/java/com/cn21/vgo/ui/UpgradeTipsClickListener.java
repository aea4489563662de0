/*
 * Handles the upgrade dialog's button. If AppUtils cannot install an already pending APK, it
 * starts AppUpgradeService with the activity's checkVersionInfo and dismisses the dialog.
 */
package com.cn21.vgo.ui;

import android.content.DialogInterface;

import com.cn21.vgo.service.AppUpgradeService;
import com.cn21.vgo.util.AppUtils;

/**
 * 升级提示监听
 *
 */
class UpgradeTipsClickListener implements DialogInterface.OnClickListener {
    final AppUgradeTipsActivity activity;

    UpgradeTipsClickListener(AppUgradeTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When the pending APK install does start, the dialog is left open.
        if (!AppUtils.installPendingApk(activity.getApplicationContext())) {
            AppUpgradeService.start(activity, activity.checkVersionInfo);
            dialog.dismiss();
        }
    }

}
