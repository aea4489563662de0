/*
 * Base fragment with the same kind of helpers as BaseActivity (toasts, a progress dialog,
 * cancelling requests, slide-animated starts), routed through the host activity. The toast helpers
 * skip their work when the fragment has no host activity. The progress dialog is kept in a field
 * and cancelled from onDestroy, so it is not left open after the fragment is destroyed.
 */
package com.cn21.vgo.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import com.android.volley.Request;
import android.widget.Toast;

import com.cn21.vgoshixin.R;
import com.opensource.dialog.CustomProgressDialog;

public class BaseFragment extends Fragment {

	/**
	 * Taken from the runtime subclass. getCanonicalName() returns null for anonymous or local
	 * classes.
	 */
	protected final String simpleName=this.getClass().getSimpleName();
	protected final String canonicalName=this.getClass().getCanonicalName();
	
	protected CustomProgressDialog progressDialog = null; 
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here also runs any cancel listener given to showProgressDialog.
		dismissProgressDialog();
	}

	public void startActivitySlideLeft(Intent intent) {
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	public void startActivitySlideRight(Intent intent) {
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	protected void startActivitySlideTop(Intent intent){
		// Starts through the fragment itself, then sets the transition on the host activity.
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}
	
	public void showToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	public void showLongToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
		}
	}

	public void showLongToast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	protected void showProgressDialog(CharSequence title,
			CharSequence message, boolean canceledOnTouchOutside,
			boolean cancelable,DialogInterface.OnCancelListener listener) {
		// Uses the five-argument createDialog with a fixed drawable, unlike BaseActivity's
		// three-argument call. As there, it replaces any earlier dialog in the field.
		progressDialog = CustomProgressDialog.createDialog(getActivity(), title, message,
				true, getResources().getDrawable(R.drawable.progress_drawable_round_white));
		progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		progressDialog.setCancelable(cancelable);
		if (listener != null)
			progressDialog.setOnCancelListener(listener);
	}
	
	/**
	 * cancel() fires the OnCancelListener before the dialog is dismissed.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	protected final void cancelRequest(Request<?> request) {
		if (request != null) {
			request.cancel();
		}
	}
	
}
