package com.cn21.vgo.util;

import android.os.AsyncTask;

/**
 * AsyncTask that its owner cancels through cancelTask(). Subclasses abort their request in
 * onCancelRequested() and then call super, which cancels the task.
 */
public abstract class CancelableAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public void cancelTask() {
		onCancelRequested();
	}

	protected void onCancelRequested() {
		cancel(true);
	}
}
