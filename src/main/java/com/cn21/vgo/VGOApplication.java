package com.cn21.vgo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cn21.vgo.service.DownloadInWifiStateService;
import com.cn21.vgo.service.PushMsgManager;
import com.cn21.vgo.util.AppHelper;
import com.cn21.vgo.util.DataManager;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the activity stack, the shared background pool, a small in-memory
 * key/value store and the push message manager.
 */
public class VGOApplication extends Application {

	private static VGOApplication instance;

	/**
	 * Activity stack of the running app.
	 */
	public DataManager dataManager;

	/**
	 * One pool for the process: AuthConfig keeps it in a constant.
	 */
	private static ExecutorService threadPool;

	/**
	 * Process-wide values such as service states; gone when the process ends.
	 */
	private final HashMap<String, String> data = new HashMap<String, String>();

	private PushMsgManager pushMsgManager;

	public static VGOApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		dataManager = DataManager.getInstance();
		if (threadPool == null) {
			threadPool = Executors.newCachedThreadPool();
		}
		// Binds the push service and subscribes this app's topics.
		pushMsgManager = new PushMsgManager(this);
		pushMsgManager.subscribeTopics();
	}

	@Override
	public void onTerminate() {
		pushMsgManager.exit();
		super.onTerminate();
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}

	public static void runInBackground(Runnable task) {
		threadPool.execute(task);
	}

	public synchronized String getData(String key) {
		return data.get(key);
	}

	public synchronized void putData(String key, String value) {
		data.put(key, value);
	}

	/**
	 * Despite its name, records the analytics event resId (a stid_* string), as trackEvent does.
	 */
	public static void showToast(Context context, int resId) {
		trackEvent(context, resId);
	}

	/**
	 * Records the analytics event whose name is the string resource resId.
	 */
	public static void trackEvent(Context context, int resId) {
		AppHelper.getInstance().trackAppEvent(context.getString(resId));
	}

	/**
	 * Stops the background download of an update started on Wi-Fi (DownloadInWifiStateService):
	 * the app is in use now.
	 */
	public static void stopTransfer() {
		instance.stopService(new Intent(instance, DownloadInWifiStateService.class));
	}
}
