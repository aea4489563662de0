package com.cn21.vgo.util;

import android.content.Context;

import com.cn21.ued.apm.tracking.ApmTracker;
import com.cn21.vgo.VGOApplication;

/**
 * App-level analytics over the APM tracker: its start, the app coming to the front and leaving
 * it, and named events. Pages, touches and keys go through ApmHelper.
 */
public class AppHelper {

	private static AppHelper instance;

	private boolean initialized = false;

	private AppHelper() {
	}

	public static synchronized AppHelper getInstance() {
		if (instance == null) {
			instance = new AppHelper();
		}
		return instance;
	}

	/**
	 * The app starts: the tracker is set up and the device facts recorded. Later calls do
	 * nothing.
	 */
	public synchronized void init() {
		if (!initialized) {
			initialized = true;
			ApmTracker.onAppStart(VGOApplication.getInstance());
		}
	}

	/**
	 * A screen of the app came to the front: tracking goes on with its context.
	 */
	public void onStart(Context context) {
		ApmTracker.startTracking(context);
	}

	/**
	 * A screen left the front.
	 */
	public void onStop(Context context) {
		ApmTracker.onAppStop(context);
	}

	/**
	 * Records a one-off event (a page url, a statistics id) without properties.
	 */
	public void trackAppEvent(String eventName) {
		ApmTracker.onEventRecord(VGOApplication.getInstance(), eventName, null);
	}
}
