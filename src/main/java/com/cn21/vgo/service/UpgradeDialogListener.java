/*
 * Upgrade dialog button listener: when AppUtils.installPendingApk returns false, it starts
 * AppUpgradeService with the stored version info and dismisses the dialog; when it returns true,
 * the dialog is left open.
 */
package com.cn21.vgo.service;

import android.content.DialogInterface;

import com.cn21.vgo.util.AppUtils;
import com.cn21.vgo.entity.CheckVersionInfo;

class UpgradeDialogListener implements DialogInterface.OnClickListener {

    UpgradeDialogListener(CheckVersionService service, CheckVersionInfo info) {
        this.service = service;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!AppUtils.installPendingApk(service.getApplicationContext())) {
            AppUpgradeService.start(service, info);
            dialog.dismiss();
        }
    }

    final CheckVersionService service;
    final CheckVersionInfo info;
}
