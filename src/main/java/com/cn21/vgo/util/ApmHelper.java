package com.cn21.vgo.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cn21.ued.apm.config.ApmConfig;
import com.cn21.ued.apm.tracking.ApmTracker;

/**
 * Bridge from the app's activities (BaseActivity) to the analytics tracker: pages, touches,
 * keys. The app start and named events go through AppHelper.
 */
public class ApmHelper {

	private ApmHelper() {
	}

	/**
	 * A page is created: the page shown until now is the one that opened it (its parent). The
	 * app start itself goes through AppHelper.
	 */
	public static void onActivityCreate(Context context) {
		ApmTracker.setReferrer(ApmConfig.carrier);
	}

	/**
	 * A page is entered; the page shown before it is its referrer.
	 */
	public static void onActivityResume(Context context) {
		ApmConfig.userId = AppPrefs.getPrefs().getString(AppPrefs.KEY_USER_ID, "");
		ApmTracker.onPageEnter(context, ApmConfig.carrier);
	}

	/**
	 * A page is left (context must be the Activity). The next page is not known yet, so the leave
	 * record has no referrer.
	 */
	public static void onActivityPause(Context context) {
		ApmTracker.onPageExit(context, null);
	}

	/**
	 * An activity is stopped or goes away: tracking pauses when the app is no longer in the
	 * foreground.
	 */
	public static void onActivityDestroy(Context context) {
		ApmTracker.onAppBackground(context);
	}

	public static void onTouchEvent(MotionEvent ev) {
		ApmTracker.recordTouch(ev);
	}

	public static void onKeyEvent(int keyCode, KeyEvent event) {
		ApmTracker.onKeyEvent(keyCode, event);
	}
}
