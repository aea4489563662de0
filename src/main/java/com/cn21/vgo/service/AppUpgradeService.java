/*
 * Downloads an upgrade apk and then opens the system installer for it. onStartCommand accepts a
 * URL and version code only while the download task is idle. startDownload then cancels any
 * earlier attempt and schedules downloadRunnable on the main handler. DownloadTask runs on the
 * workerThread looper, streams the response into apkFile and sends progress, error and success
 * messages to mainHandler; showProgressNotification, onDownloadError and onDownloadSuccess take
 * such messages. A running or destroyed marker, stored in the application data under the class
 * name, lets isRunning report whether an upgrade is active.
 */
package com.cn21.vgo.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.entity.CheckVersionInfo;
import com.cn21.vgo.ui.SplashActivity;
import com.cn21.vgo.util.AppUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载apk文件，并在下载完成后请求安装，<br>
 * 在启动该服务的intent中需要包含以下三个属性：<br>
 * <ul>
 * <li>{@link #DOWNLOAD_URL_KEY} apk下载url
 * <li>{@link #VERSION_CODE_KEY} apk版本号
 * <li>{@link #VERSION_NAME_KEY} apk版本名，可选属性
 * </ul>
 */
public class AppUpgradeService extends BaseService {

    public static final String DOWNLOAD_URL_KEY = "apk_download_url";

    public static final String VERSION_CODE_KEY = "apk_version_code";

    public static final String VERSION_NAME_KEY = "apk_version_name";

    /**
     * 当该Service调用onCreate()方法时<br>
     * 保存该值至VGOApplication对应的设置项key中
     */
    public static final String RUNNING_STATE = "AppUpgradeService_running";

    /**
     * 当该Service调用onDestroy()方法时<br>
     * 保存该值至VGOApplication对应的设置项key中
     */
    public static final String DESTROY_STATE = "AppUpgradeService_destroy";

    /**
     * 下载的apk的文件名前缀
     */
    public static final String APK_FILE_PREFIX = "VgoShixin_";

    private static final int READ_BUFFER_SIZE = 2048;
    private static final int STREAM_BUFFER_SIZE = 8096;

    /**
     * Connecting may take up to 10 seconds and each read may block up to 30 seconds; a timeout
     * throws inside run and becomes an MSG_ERROR message.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private static final int READ_TIMEOUT = 30 * 1000;

    String downloadUrl;

    private String versionName;

    int versionCode;

    /**
     * Target of the download: run writes it, deletes it when cancelled, and onDownloadSuccess
     * passes it to the installer only if it exists; run needs it non-null before writing.
     */
    File apkFile;

    /**
     * One task instance is reused for every download; its cancelled and idle flags are read and
     * written from both the main thread and the worker thread, hence the AtomicBooleans.
     */
    DownloadTask downloadTask = new DownloadTask();

    private HandlerThread workerThread;

    /**
     * Handler bound to workerThread; DownloadTask is removed from its queue on restart and
     * destroy.
     */
    Handler workerHandler;

    private Runnable downloadRunnable = new ApkPathPreparer(this);

    /**
     * 进度条形式的通知栏通知
     */
    private Notification progressNotification;

    /**
     * MSG_PROGRESS and MSG_SUCCESS carry downloaded bytes in arg1 and total bytes in arg2, while
     * MSG_ERROR carries the exception in obj.
     */
    private final int MSG_PROGRESS = -10, MSG_ERROR = -11, MSG_SUCCESS = -12;

    private Handler mainHandler = new AppUpgradeHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.warn(logTag, AppUpgradeService.class.getName() + " onCreate");
        VGOApplication.getInstance().putData(AppUpgradeService.class.getName(), RUNNING_STATE);
        super.onCreate();
        // Priority 10 is the value of Process.THREAD_PRIORITY_BACKGROUND, so the download thread
        // runs below the UI thread.
        workerThread = new HandlerThread("appUpgrader", 10);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.warn(logTag, AppUpgradeService.class.getName() + " onStartCommand");
        // A start arriving while a download runs is ignored, as is an intent lacking the URL or
        // version code; a missing version name only shortens the notification title.
        if (downloadTask.isIdle() && intent != null && intent.hasExtra(DOWNLOAD_URL_KEY) && intent.hasExtra(VERSION_CODE_KEY)) {
            this.downloadUrl = intent.getStringExtra(DOWNLOAD_URL_KEY);
            this.versionCode = intent.getIntExtra(VERSION_CODE_KEY, 0);
            this.versionName = intent.getStringExtra(VERSION_NAME_KEY);
            startDownload();
        }
        return 0;
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        Logger.warn(logTag, AppUpgradeService.class.getName() + " startToDownload");

        // stop pending and running download
        mainHandler.removeCallbacks(downloadRunnable);
        // cancel disconnects the open connection, so a worker blocked in connect or read fails out
        // instead of finishing the old file.
        workerHandler.removeCallbacks(downloadTask);
        downloadTask.cancel();

        // run the preparer after one second
        mainHandler.postDelayed(downloadRunnable, 1000);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy removes the foreground progress notification; the handlers are then
        // nulled so the worker, which checks mainHandler before posting, stops reporting, and
        // DESTROY_STATE makes isRunning return false.
        super.onDestroy();
        mainHandler.removeCallbacks(downloadRunnable);
        workerHandler.removeCallbacks(downloadTask);
        downloadTask.cancel();
        mainHandler = null;
        workerHandler = null;
        workerThread.quit();
        workerThread = null;
        VGOApplication.getInstance().putData(AppUpgradeService.class.getName(), DESTROY_STATE);
        Logger.warn(logTag, AppUpgradeService.class.getName() + " onDestroy");
    }

    void showProgressNotification(Message msg) {
        String appName = getString(R.string.app_name);
        if (!TextUtils.isEmpty(versionName)) {
            appName += versionName;
        }
        String title;
        // arg1 is the byte count so far; the first MSG_PROGRESS sent by run carries 0, so the
        // title reads as ready to download until data has arrived.
        if (msg.arg1 > 0) {
            title = String.format(getString(R.string.downloading), appName);
        } else {
            title = String.format(getString(R.string.ready_to_download), appName);
        }
        Notification notification = buildProgressNotification(title, msg.arg1, msg.arg2);
        // The layout id doubles as the notification id; BaseService.onDestroy leaves foreground
        // with the same id, which removes this notification when the service ends.
        startForegroundCompat(R.layout.notification_download, notification);
    }

    final void onDownloadError(Message msg) {
        Logger.warn(logTag, "onError method call");
        // Posted under a different id from the progress notification, so it stays visible after
        // stopSelf leads onDestroy to remove the foreground one.
        showNotification("下载失败");
        stopSelf();
    }

    /**
     * 下载成功后开启系统安装apk界面
     */
    final void onDownloadSuccess(Message msg) {
        Logger.warn(logTag, "onSuccess method call");
        // show install view
        if (apkFile != null && apkFile.exists()) {
            Intent intent = AppUtils.createInstallIntent(apkFile);
            startActivity(intent);
        } else {
            Log.e(logTag, "downloaded apk not exist????");
        }
        stopSelf();
    }

    private void showNotification(String text) {
        String appName = getString(R.string.app_name);
        Notification n = new Notification(getApplicationInfo().icon, appName, System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        n.flags = Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent();
        if (!AppUtils.isAppInForeground(this)) {
            // 应用当前处于后台，打开目标Activity时需要新任务标识
            intent.setClass(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.setLatestEventInfo(this, appName, text, contentIntent);
        notificationManager.notify(R.id.about_vgo_title, n);
    }

    /**
     * 构建显示下载进度的通知栏通知，<br>
     * 修改Notification后需要重新使用startForegroundCompat方法通知系统修改结果
     */
    private Notification buildProgressNotification(String title, double progress, double total) {
        // The notification and its tap intent are built once per service instance, but the content
        // view is recreated on every call so each update starts from a fresh RemoteViews.
        if (progressNotification == null) {
            progressNotification = new Notification();
            progressNotification.icon = R.drawable.app_icon;
            progressNotification.tickerText = title;
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            progressNotification.contentIntent = pendingIntent;
        }
        progressNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_download);
        progressNotification.contentView.setTextViewText(R.id.download_title, title);
        // Example: progress 512 and total 2048 set the bar to 512 of 2048 and show 25%; the
        // percentage is computed in double, so large byte counts do not overflow.
        if (total > 0) {
            progressNotification.contentView.setProgressBar(R.id.download_progress, (int) total, (int) progress, false);
            Logger.warn(logTag, "progress : " + progress + ", total : " + total + ", percent : " + (int) (progress * 100 / total) + "%");
            progressNotification.contentView.setViewVisibility(R.id.download_percent, View.VISIBLE);
            progressNotification.contentView.setTextViewText(R.id.download_percent, (int) (progress * 100 / total) + "%");
        } else {
            // A total of 0 or less, as when getContentLength returned -1 for an unknown length,
            // switches to an indeterminate bar.
            progressNotification.contentView.setProgressBar(R.id.download_progress, 1, 1, true);
            // 未知总大小的下载，隐藏百分比
            progressNotification.contentView.setViewVisibility(R.id.download_percent, View.GONE);
        }
        return progressNotification;
    }

    /**
     * 根据服务类型判断是否在运行
     */
    public static boolean isRunning() {
        Class<AppUpgradeService> clazz = AppUpgradeService.class;
        String key = clazz.getName();
        // Only the exact RUNNING_STATE marker written by onCreate counts as running; any other
        // stored value yields false.
        String state = VGOApplication.getInstance().getData(key);
        boolean rt = RUNNING_STATE.equals(state);
        Logger.warn("myLog", "service \"" + key + "\" state " + state + "! Is running ? " + rt);
        return rt;
    }

    /**
     * info must be non-null; its download URL, version code and version name become the three
     * extras onStartCommand checks.
     */
    public static void start(Context context, CheckVersionInfo info) {
        Intent intent = new Intent(context, AppUpgradeService.class);
        intent.putExtra(AppUpgradeService.DOWNLOAD_URL_KEY, info.getDownUrl());
        intent.putExtra(AppUpgradeService.VERSION_CODE_KEY, info.getVersionCode());
        intent.putExtra(AppUpgradeService.VERSION_NAME_KEY, info.getVersionName());
        context.startService(intent);
    }

    class DownloadTask implements Runnable {

        private String url;

        /**
         * Kept as a field so cancel and prepare, called from the main thread, can disconnect the
         * request the worker thread is using.
         */
        private HttpURLConnection connection;

        private AtomicBoolean cancelled = new AtomicBoolean(false);

        /**
         * Set false at the start of run and true again in finally, which also covers the early
         * return after a cancel and the error path.
         */
        private AtomicBoolean idle = new AtomicBoolean(true);

        private DownloadTask() {
        }

        @Override
        public void run() {
            Log.e(logTag, "start download!");
            idle.set(false);
            // mainHandler is read once into a local because onDestroy can set the field to null on
            // the main thread at any moment.
            Handler handler = mainHandler;
            if (handler != null) {
                // arg1 and arg2 of 0 announce the start before any connection is made.
                handler.obtainMessage(MSG_PROGRESS, 0, 0, url).sendToTarget();
            }

            BufferedInputStream in = null;
            BufferedOutputStream out = null;

            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                Log.e(logTag, "do connect to " + url);

                connection.connect();

                // A cancel that arrived during connect stops the task here without writing;
                // finally still disconnects and restores idle.
                if (cancelled.get()) {
                    return;
                }

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = new BufferedInputStream(connection.getInputStream(), STREAM_BUFFER_SIZE);
                    // With external storage mounted the file is written at apkFile's own path;
                    // otherwise only its name is used and the file goes to the app's private files
                    // directory, opened world-readable so another app such as the package
                    // installer can read it.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        out = new BufferedOutputStream(new FileOutputStream(apkFile), STREAM_BUFFER_SIZE);
                    } else {
                        out = new BufferedOutputStream(openFileOutput(apkFile.getName(), Context.MODE_WORLD_READABLE),
                                STREAM_BUFFER_SIZE);
                    }
                    // getContentLength returns -1 when the length is unknown, which also lets the
                    // success check below pass for any downloaded byte count.
                    int total = connection.getContentLength();
                    Logger.warn(logTag, "get total size : " + total);
                    byte[] buf = new byte[READ_BUFFER_SIZE];
                    int readCount = 0;
                    int downloaded = 0;
                    long lastTime = System.currentTimeMillis();

                    // The loop ends at end of stream or when cancel sets the flag; a disconnect
                    // from cancel can instead make read throw, which lands in the catch block.
                    Log.e(logTag, "ready to read data...");
                    // reading in while loop
                    while (!cancelled.get() && (readCount = in.read(buf)) != -1) {
                        out.write(buf, 0, readCount);
                        downloaded += readCount;

                        // 每隔一秒执行一次下载监听
                        long now = System.currentTimeMillis();
                        // Progress is reported at most once per second: only the first read
                        // finishing 1000 ms or more after the previous report sends a message.
                        if (mainHandler != null && now - lastTime >= 1000) {
                            mainHandler.obtainMessage(MSG_PROGRESS, downloaded, total, url).sendToTarget();
                            lastTime = now;
                        }

                    }
                    out.flush();

                    // Example: total 4000 and downloaded 4000 gives MSG_SUCCESS, while a stream
                    // ending at 3000 gives MSG_ERROR; with total -1 any count succeeds.
                    if (downloaded >= total && mainHandler != null) {
                        mainHandler.obtainMessage(MSG_SUCCESS, downloaded, total, url).sendToTarget();
                    } else if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_ERROR, new Exception(
                                "download finished! But get unkown error: downloaded bytes < total bytes???"))
                                .sendToTarget();
                    } else {
                        Log.e(logTag, "download finished! But get unkown error: downloaded bytes < total bytes???");
                    }

                    // download end
                    if (!cancelled.get()) {
                        Logger.warn(logTag, apkFile.getAbsolutePath() + " writable: " + apkFile.canWrite() + ", readable: " + apkFile.canRead());
                    } else {
                        boolean deleted = apkFile.delete();
                        Logger.warn(logTag, apkFile.getAbsolutePath() + " deleted: " + deleted);
                    }
                } else {
                    // Any status other than 200, such as a redirect or 404, is turned into an
                    // exception so it follows the same error path as network failures.
                    throw new Exception("unexpected response code: " + connection.getResponseCode());
                }
            } catch (Exception e) {
                Log.e(logTag, "Error in download apk - " + e);
                Handler errorHandler = mainHandler;
                if (errorHandler != null) {
                    errorHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                }
                return;
            } finally {
                // Runs on every exit path: the connection is released, both streams are closed
                // with errors ignored, and the partial file is deleted if cancelled, before idle
                // is restored.
                disconnect();
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }

                // 取消下载时删除已下载的文件
                if (cancelled.get() && apkFile != null && apkFile.exists()) {
                    Log.e(logTag, "cancel download and delete apk : " + apkFile.delete());
                }
                idle.set(true);
                Log.i(logTag, "end download!");
            }
        }

        public void cancel() {
            // The flag is set before disconnecting so the worker sees it once its connect or read
            // is interrupted; while idle this only marks the task cancelled until prepare clears
            // it.
            cancelled.set(true);
            disconnect();
            Log.e(logTag, "stop download!");
        }

        public boolean isIdle() {
            return idle.get();
        }

        public void prepare(String url) {
            // run connects to the URL set here and returns early if the flag is still set, so this
            // has to happen before the task is queued.
            cancelled.set(false);
            disconnect();
            this.url = url;
        }

        private void disconnect() {
            // Nulling the field makes the repeated calls from cancel, prepare and finally
            // harmless.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
