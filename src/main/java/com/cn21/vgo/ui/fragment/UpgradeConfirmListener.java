/*
 * Confirm-button handler for the upgrade dialog. It starts the upgrade service with the version
 * info captured when the dialog was built, then dismisses the dialog.
 */
package com.cn21.vgo.ui.fragment;

import android.content.DialogInterface;

import com.cn21.vgo.entity.CheckVersionInfo;
import com.cn21.vgo.service.AppUpgradeService;

class UpgradeConfirmListener implements DialogInterface.OnClickListener {

    final UserFragment fragment;
    final CheckVersionInfo info;

    UpgradeConfirmListener(UserFragment fragment, CheckVersionInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUpgradeService.start(fragment.getActivity(), info);
        dialog.dismiss();
    }
}
