/*
 * Base activity that forwards lifecycle, touch and key events to ApmHelper and AppHelper, and
 * registers with the application's data manager from onCreate until onDestroy. Tasks and Volley
 * requests given to addTask and addRequest are kept in two lists. onPause, onStop and onDestroy
 * all try to cancel them, but that only happens once the activity is finishing. It also offers
 * toast helpers, a progress dialog kept in one field, and start and finish wrappers that apply
 * slide animations.
 */
package com.cn21.vgo.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import com.android.volley.Request;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.task.Cancelable;
import com.cn21.vgo.util.ApmHelper;
import com.cn21.vgo.util.AppHelper;
import com.cn21.vgo.util.CancelableAsyncTask;
import com.cn21.vgoshixin.R;
import com.opensource.dialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
	public Cancelable pendingTask;
	/**
	 * Holds tasks from addTask; cancelAll sets this to null after cancelling, and from then on
	 * addTask ignores new tasks.
	 */
	private List<Cancelable> tasks = new ArrayList<Cancelable>(3);
	/**
	 * Holds requests from addRequest, with the same lifecycle as tasks: it becomes null after
	 * cancelAll cancels them.
	 */
	private ArrayList<Request<?>> requests = new ArrayList<Request<?>>();
	public final String className = getClass().getSimpleName();

	public CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppHelper.getInstance().init();
		ApmHelper.onActivityCreate(this);
		// Android requires requestWindowFeature before content is set, so subclasses must call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		VGOApplication.getInstance().dataManager.registerActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApmHelper.onActivityResume(this);
		AppHelper.getInstance().onStart(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		ApmHelper.onActivityPause(this);
		AppHelper.getInstance().onStop(this);
		// cancelAll does nothing unless isFinishing() is true, so a plain pause keeps work
		// running. The first call made while finishing cancels the work and drops both lists,
		// which turns later calls into no-ops.
		cancelAll();

	}

	@Override
	protected void onStop() {
		super.onStop();
		ApmHelper.onActivityDestroy(this);
		cancelAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VGOApplication.getInstance().dataManager.unregisterActivity(this);
		cancelAll();
		// pendingTask is not in the tasks list, so it is cancelled here on its own, whether or not
		// the activity is finishing.
		if (pendingTask != null && !pendingTask.isCancelled()) {
			pendingTask.setCancelled(true);
			pendingTask = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ApmHelper.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ApmHelper.onKeyEvent(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each list is handled on its own. For example, with no tasks and two requests, only the
	 * request loop runs, and the empty task list stays non-null.
	 */
	private void cancelAll() {
		if (tasks != null && (!tasks.isEmpty()) && isFinishing()) {
			for (Cancelable task : tasks) {
				if (!task.isCancelled()) {
					task.setCancelled(true);
				}
			}
			tasks.clear();
			tasks = null;
		}
		if (requests != null && (!requests.isEmpty()) && isFinishing()) {
			for (Request<?> request : requests) {
				request.cancel();
			}
			requests.clear();
			requests = null;
		}
	}

	/**
	 * Besides removing the task, this marks it cancelled, whether or not it had already finished.
	 */
	protected final void removeTask(Cancelable task) {
		if (tasks != null && tasks.size() > 0 && task != null) {
			tasks.remove(task);
			task.setCancelled(true);
		}
	}

	/**
	 * A task added while finishing, or after the list was dropped, is neither stored nor cancelled
	 * by this class.
	 */
	protected final void addTask(Cancelable task) {
		if (!isFinishing() && tasks != null) {
			synchronized (tasks) {
				tasks.add(task);
			}
		}
	}

	/**
	 * Like addTask, this drops requests once finishing, but it adds without synchronizing on the
	 * list.
	 */
	public final void addRequest(Request<?> request) {
		if (!isFinishing() && requests != null) {
			requests.add(request);
		}
	}

	public final void showToast(int resId) {
		showToast(getString(resId));
	}

	protected final void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each call creates a new dialog and replaces the field, so dismissProgressDialog only reaches
	 * the most recent one. No show() is called here.
	 */
	public void showProgressDialog(CharSequence title, CharSequence message,
			boolean canceledOnTouchOutside, boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		progressDialog = CustomProgressDialog.createDialog(BaseActivity.this,
				title, message);
		progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		progressDialog.setCancelable(cancelable);
		if (listener != null)
			progressDialog.setOnCancelListener(listener);
	}

	/**
	 * cancel() rather than dismiss(), so the OnCancelListener set in showProgressDialog also runs.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Uses the task's own cancelTask; it does not touch the tasks list.
	 */
	public void cancelTask(CancelableAsyncTask<?, ?, ?> task) {
		if (task != null && !task.isCancelled()) {
			task.cancelTask();
		}
	}

	protected final void cancelRequest(Request<?> request) {
		if (request != null) {
			request.cancel();
		}
	}

	public void startActivitySlideLeft(Intent intent) {
		startActivity(intent);
		// overridePendingTransition has to follow startActivity or finish directly to take effect;
		// the same pattern applies in every wrapper below.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void startActivitySlideRight(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void startActivityForResultSlideRight(Intent intent,
			int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void startActivityForResultSlideLeft(Intent intent,
			int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void startActivityForResultSlideTop(Intent intent,
			int requestCode) {
		startActivityForResult(intent, requestCode);
		// The new screen slides in from the top while the current one keeps the not_change
		// animation; startActivitySlideTop uses push_top_out instead.
		overridePendingTransition(R.anim.push_top_in, R.anim.not_change);
	}

	protected void startActivitySlideTop(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}

	protected void finishSlideRight() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void finishSlideLeft() {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void finishSlideBottom() {
		finish();
		overridePendingTransition(R.anim.not_change, R.anim.push_bottom_out);
	}

	protected final boolean isListEmpty(List<?> list) {
		return (list == null || list.size() == 0);
	}

	// Clicking the view invokes the method of this activity's class with the given name and a View parameter.
	protected void bindClickMethod(View view, String methodName) {
		// getClass() gives the runtime subclass, and the listener looks the method up only among
		// that class's own declared methods, not inherited ones.
		Class<? extends BaseActivity> clazz = getClass();
		view.setOnClickListener(new ReflectClickListener(this, clazz,
				methodName));
	}

}
