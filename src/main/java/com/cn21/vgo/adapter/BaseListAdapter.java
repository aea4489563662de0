package com.cn21.vgo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.ui.user.PersonalActivity;
import com.cn21.vgo.util.AppPrefs;
import com.opensource.dialog.CustomProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * Base of the list adapters that send requests themselves: a progress dialog, toasts, and the
 * EventBus registration through which their onEventMainThread handlers get the results.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	/**
	 * The dialog of the request under way, or null. Subclasses read it before dismissDialog() to
	 * know whether a result should be toasted.
	 */
	protected CustomProgressDialog progressDialog = null;

	protected void showDialog(Context context, String message, boolean cancelable) {
		// Only the latest dialog is kept, so dismissDialog cancels that one.
		progressDialog = CustomProgressDialog.createDialog(context, null, message);
		progressDialog.setCancelable(cancelable);
	}

	protected void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	protected void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	protected String getStringRes(Context context, int resId) {
		return context.getString(resId);
	}

	public void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	public void init() {
		registerEventBus();
	}

	/**
	 * Stops the results and closes a dialog still showing, for the owner's onDestroy.
	 */
	public void release() {
		dismissDialog();
		unregisterEventBus();
	}

	/**
	 * The logged-in user's own profile opens PersonalActivity; anyone else, or no user, opens
	 * SelectedDetailedActivity with the user as "extra_data".
	 */
	void openUserDetail(Context context, UserInfoTable.UserInfoData user) {
		String userId = AppPrefs.getPrefs().getString("userId", "");
		if (user != null && !TextUtils.isEmpty(userId) && userId.equals(user.getId())) {
			context.startActivity(new Intent(context, PersonalActivity.class));
		} else {
			Intent intent = new Intent(context, SelectedDetailedActivity.class);
			intent.putExtra("extra_data", user);
			context.startActivity(intent);
		}
	}
}
