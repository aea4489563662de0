/*
 * Handler that routes upgrade messages back to the service by their what code: -12 goes to
 * onDownloadSuccess, -11 to onDownloadError and -10 to showProgressNotification; any other code is
 * ignored.
 */
package com.cn21.vgo.service;

import android.os.Handler;
import android.os.Message;

class AppUpgradeHandler extends Handler {
    AppUpgradeHandler(AppUpgradeService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what) {
            case -12:
                service.onDownloadSuccess(msg);
                break;

            case -11:
                service.onDownloadError(msg);
                break;

            case -10:
                service.showProgressNotification(msg);
                break;
        }
    }

    final AppUpgradeService service;
}
