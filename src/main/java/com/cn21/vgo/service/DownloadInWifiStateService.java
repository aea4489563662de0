/*
 * Intent service that, when started with DOWNLOAD_EXTRA set to true, asks the update server for
 * the latest version and downloads a newer APK ahead of time. downloadUpdate runs checkVersion and
 * chooses a storage path the same way the upgrade flow does. It then streams the file through
 * downloadFile and records the path under the apk_path preference. The volatile destroyed flag,
 * set in onDestroy, is polled at each stage, so a stopped service abandons the download and
 * removes any partial file and stored path.
 */
package com.cn21.vgo.service;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.entity.CheckVersionInfo;
import com.cn21.vgo.util.AppUtils;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.UserPrefs;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;

/**
 * <li>类型：IntentService</li>
 * <li>功能描述：WIFI状态下提前下载更新的应用</li>
 */
public class DownloadInWifiStateService extends BaseIntentService {

	private static final int READ_TIMEOUT_MS = 1000 * 30;
	private static final int CONNECT_TIMEOUT_MS = 1000 * 10;
	public static final String DOWNLOAD_EXTRA = "duar";
	/**
	 * Set by onDestroy and read while the download runs, so volatile makes the change visible
	 * across threads.
	 */
	private volatile boolean destroyed = false;

	public DownloadInWifiStateService() {
		super("w_downloader");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.destroyed = true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null){
			// Intents without this extra set to true do nothing.
			if(intent.getBooleanExtra(DOWNLOAD_EXTRA, false)){
				downloadUpdate();
			}
		}
	}

	private void downloadUpdate() {
		String apkPath = null;
		
		CheckVersionInfo result = checkVersion();
		if (result != null) {
			Context applicationContext = getApplicationContext();
			// Nothing is downloaded once the service is destroyed or when the server reports no
			// update.
			if (!this.destroyed && result.isHasUpdate()) {
				String fileName = AppUtils.getUpdateFileNameByCode(applicationContext, result.getVersionCode());
				if (fileName == null)
					return;
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					apkPath = applicationContext.getExternalFilesDir(null).getAbsolutePath() + File.separator
							+ "apk" + File.separator + fileName;
					(new File(apkPath)).getParentFile().mkdirs();
				} else {
					// openFileOutput writes straight into the files dir
					apkPath = applicationContext.getFilesDir().getAbsolutePath() + File.separator + fileName;
					(new File(apkPath)).getParentFile().mkdirs();
				}
				Logger.debug("ug", "dowload to : " + apkPath);
				try {
					downloadFile(applicationContext, result.getDownUrl(), apkPath);
					// The path is saved only after downloadFile returns without throwing; on
					// failure the partial file and any previously saved path are removed.
					UserPrefs.getPrefs().edit().putString("apk_path", apkPath).commit();
				} catch (Exception e) {
					Log.w("ug", "", e);
					FileUtils.deleteFile(apkPath);
					UserPrefs.getPrefs().edit().remove("apk_path").commit();
				}
			}
			// Checked again after the download, so a service destroyed mid-transfer drops both the
			// file and the saved path; this also runs when no update was found, with apkPath still
			// null.
			if (this.destroyed) {
				FileUtils.deleteFile(apkPath);
				UserPrefs.getPrefs().edit().remove("apk_path").commit();
			}
		}
	}

	/**
	 * Returns the parsed server answer for the installed version code, or null when the network is
	 * unavailable, the upgrade service is already running, the response is empty, or the request
	 * or parsing throws.
	 */
	private CheckVersionInfo checkVersion() {
		Context applicationContext = getApplicationContext();
		int versionCode = DeviceUtils.getVersionCode(applicationContext);
		CheckVersionInfo versionInfo = null;
		boolean wifiState = NetworkUtils.isNetworkAvailable(applicationContext)
				&& !AppUpgradeService.isRunning();
		if (wifiState) {
			Logger.debug("ug", "do check version");
			String checkUrl = "https://update.example/cloundapp/api/appVersion/getAppLastVersion.do?appId=YOUR_APP_ID&appVersionCode="
					+ versionCode;
			String response = null;
			try {
				HttpExecutor httpExecutor = HttpExecutor.getInstance();
				HttpGet get = new HttpGet(checkUrl);
				response = httpExecutor.executeForString(get);
				if (!TextUtils.isEmpty(response)) {
					versionInfo = new Gson().fromJson(response, CheckVersionInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionInfo;
	}

	/**
	 * Streams url into localPath, checking destroyed before connecting, after connecting and
	 * before each 4096-byte read; any status other than 200 throws IOException, which
	 * downloadUpdate turns into cleanup.
	 */
	private void downloadFile(Context context, String url, String localPath) throws Exception {
		if (this.destroyed)
			return;
		File localFile = new File(localPath);
		HttpURLConnection connection = null;
		OutputStream outStream = null;
		InputStream httpInStream = null;

		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			Log.w("ug", "do connect to " + url);
			connection.connect();
			if (this.destroyed) {
				return;
			}
			if (connection.getResponseCode() != 200) {
				throw new IOException("unexpected response code " + connection.getResponseCode());
			}

			/* 从网络获取数据输入流 */
			httpInStream = new BufferedInputStream(connection.getInputStream());

			/* 将服务器的返回数据缓存到本地文件 */
			if (localPath.startsWith(context.getFilesDir().getAbsolutePath())) {
				/* 保存到data/data目录下，用缓冲数组反复读取 */
				outStream = new BufferedOutputStream(context.openFileOutput(localFile.getName(), Context.MODE_WORLD_READABLE));
			} else {
				/* 创建本地文件输出流 */
				outStream = new BufferedOutputStream(new FileOutputStream(localFile));
			}

			Logger.debug("ug", "get total size : " + connection.getContentLength());

			/* 创建缓冲读取数组 */
			byte buffer[] = new byte[4096];

			int readCount = 0;
			/* 开始读取数据 */
			Log.w("ug", "ready to read data...");
			// Stopping mid-loop leaves a partial file, which the destroyed branch below deletes.
			while (!this.destroyed && (readCount = httpInStream.read(buffer)) != -1) {
				/* 写入本地文件 */
				outStream.write(buffer, 0, readCount);
			}

			/* 将outStream中的最后数据强制写入文件 */
			outStream.flush();

			if (!this.destroyed) {
				Logger.debug("ug", localFile.getAbsolutePath() + " done!");
			} else {
				boolean result = localFile.delete();
				Logger.debug("ug", localFile.getAbsolutePath() + " deleted: " + result);
			}
		} finally {
			// Runs on every exit, including the early return after connect.
			if (connection != null)
				connection.disconnect();
			if (httpInStream != null) {
				FileUtils.closeQuietly(httpInStream);
			}
			if (outStream != null) {
				FileUtils.closeQuietly(outStream);
			}
		}
	}

}
