/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: its small async
 * task base. b() runs on a worker thread; its result is handed to a(Object) on the main thread.
 */
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.utils.h;

public abstract class n {

	/** The background work. */
	protected abstract Object b();

	/** Gets the result of b() on the main thread. */
	protected void a(Object result) {
		if (h.a) {
			Log.d("socialize", getClass().getName() + " finished: " + result);
		}
	}

	public final void execute() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = b();
				main.post(new Runnable() {
					@Override
					public void run() {
						a(result);
					}
				});
			}
		}, "socialize-task").start();
	}
}
