/*
 * Shows a short Toast using the owning VideoSubmitRequest's context and skips null or empty
 * messages. VideoSubmitRequest posts it to a Handler on the main looper.
 */
package com.cn21.vgo.request;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * 描 述 : 在Handler的线程中会调用这个函数<br>
 */
class ToastRunnable2 implements Runnable{
	final VideoSubmitRequest owner;
	final String message;

	ToastRunnable2(VideoSubmitRequest owner,String message) {
		this.owner = owner;
		this.message = message;
	}
	@Override
	public void run() {
		if(!TextUtils.isEmpty(message)){
			Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
