/*
 * Shows a short toast with a fixed message on the application context when run.
 */
package com.cn21.vgo.request;

import android.widget.Toast;

import com.cn21.vgo.VGOApplication;

class ToastRunnable implements Runnable {
	final String message;
	
	ToastRunnable(ShareRequest inst,String m) {
		this.inst = inst;
		message = m;
	}
	@Override
	public void run() {
		// Toast needs a thread with a Looper, so run this on the main thread.
		Toast.makeText(VGOApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
	
	final ShareRequest inst;
}
