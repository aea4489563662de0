/*
 * Picks the storage path for the upgrade APK and stores it in the service's apkFile. It then
 * prepares the service's download task with downloadUrl and posts that task to the worker handler
 * 500 ms later. versionCode and downloadUrl must be set on the service before this runs.
 */
package com.cn21.vgo.service;

import android.content.Context;
import android.os.Environment;

import com.cn21.vgo.util.AppUtils;

import java.io.File;

class ApkPathPreparer implements Runnable {
    ApkPathPreparer(AppUpgradeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Context applicationContext = service.getApplicationContext();
        String fileName = AppUtils.getUpdateFileNameByCode(applicationContext, service.versionCode);
        // A null file name stops here, so apkFile stays unset and no download is scheduled.
        if (fileName == null)
            return;
        String apkPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            apkPath = applicationContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "apk"
                    + File.separator + fileName;
            new File(apkPath).getParentFile().mkdirs();
        } else {
            // openFileOutput writes straight into the files dir
            apkPath = applicationContext.getFilesDir().getAbsolutePath() + File.separator + fileName;
            new File(apkPath).getParentFile().mkdirs();
        }
        service.apkFile = new File(apkPath);
        service.downloadTask.prepare(service.downloadUrl);
        service.workerHandler.postDelayed(service.downloadTask, 500);
    }

    final AppUpgradeService service;
}
