/*
 * Checks the server for a newer app version once per service instance and stops itself when done.
 * onCreate registers on EventBus and sends the check through the Volley queue. The check is
 * skipped when the version code is negative, the network is down or AppUpgradeService reports it
 * is running. The reply arrives in onEventMainThread. A new version leads to a notification while
 * the app is in the background, or to an upgrade dialog in the foreground when the start intent
 * asked for one.
 */
package com.cn21.vgo.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import de.greenrobot.event.EventBus;
import com.android.volley.Request;

import com.cn21.vgo.entity.CheckVersionInfo;
import com.cn21.vgo.request.CheckVersionRequest;
import com.cn21.vgo.util.AppUtils;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.DialogFactory;
import com.cn21.vgo.util.UpdateNotifier;
import com.cn21.vgo.util.UserPrefs;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

public class CheckVersionService extends Service implements DialogInterface.OnDismissListener {

    private boolean showInForeground = false;

    private Request<?> request;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        checkVersion();
    }

    private void checkVersion() {
        int versionCode = DeviceUtils.getVersionCode(this);
        // 是否需要检查版本更新
        boolean needCheck = versionCode >= 0 && DeviceUtils.isNetworkAvailable(this) && !AppUpgradeService.isRunning();
        if (needCheck) {
            CheckVersionRequest request = new CheckVersionRequest(this, versionCode);
            VolleyFactory.getRequestQueue(this).add(request);
            // Kept so onDestroy can cancel a check still in flight.
            this.request = request;
        } else {
            stopSelf();
        }
    }

    public void onEventMainThread(CheckVersionRequest.CheckVersionEvent event) {
        // Only events addressed to this service are handled; others are ignored without stopping
        // it.
        if (event.isForReceiver(this)) {
            if (event.info != null && event.info.isHasUpdate()) {
                handleVersionInfo(event.info);
            } else {
                // 没有新版本，直接停止
                stopSelf();
            }
        }
    }

    private void handleVersionInfo(CheckVersionInfo info) {
        boolean foreground = AppUtils.isAppInForeground(this);
        if (!foreground) {
            UpdateNotifier.showUpgradeNotification(this, info);
            long now = System.currentTimeMillis();
            // The notify time is stored under last_upgrade_notify with commit, which writes
            // synchronously before stopSelf runs.
            UserPrefs.getPrefs().edit().putLong("last_upgrade_notify", now).commit();
            stopSelf();
        } else {
            UpdateNotifier.cancelUpgradeNotification(this);
            // The check starts in onCreate but this flag is set in onStartCommand, so the latest
            // start intent decides it when the reply arrives; later starts never trigger a new
            // check.
            if (showInForeground) {
                showUpgradeDialog(info);
            } else {
                stopSelf();
            }
        }
    }

    private void showUpgradeDialog(CheckVersionInfo info) {
        AlertDialog dialog = DialogFactory.createUpgradeOverlayDialog(this, new DismissDialogListener(this),
                new UpgradeDialogListener(this, info));
        dialog.setTitle(getString(R.string.upgrade_to) + info.getVersionName());
        dialog.setMessage(info.getUpdateDecription());
        // Any dismissal of the dialog ends the service through onDismiss.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            showInForeground = intent.getBooleanExtra("showAtFg", false);
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        stopSelf();
    }

}
