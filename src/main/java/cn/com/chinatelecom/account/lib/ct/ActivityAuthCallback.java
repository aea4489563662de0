/*
 * Turns the outcome of the embedded authorization page into an AuthResult2 and sends it to the
 * caller of DownloadApkActivity, through the Messenger that activity read from its intent.
 * onResult URL-decodes the fields of the returned bundle, and onNetworkError builds a fixed
 * failure. Both then send the message when a Messenger exists, mark the web view as finished and
 * close the activity. The two progress methods show or hide the activity's dialog and its
 * title-bar spinner.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.apk.AuthResult2;

import java.net.URLDecoder;

final class ActivityAuthCallback implements AuthCallback {
	final DownloadApkActivity activity;

	ActivityAuthCallback(DownloadApkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Bundle result) {

		AuthResult2 authResult2 = new AuthResult2();

		Message msg = Message.obtain();
		try {
			// A missing or empty result field maps to -1, so only a decoded 0 counts as success; a
			// non-numeric value throws here and ends in the catch block.
			if(!TextUtils.isEmpty(result.getString("result")))
			{
				authResult2.resultCode = Integer.parseInt(URLDecoder.decode(result.getString("result")));
			}
			else
			{
				authResult2.resultCode = -1;
			}
			// Optional fields are copied only when present and non-empty, so absent ones keep the
			// defaults of a fresh AuthResult2.
			if (authResult2.resultCode == 0) {
				
				if (!TextUtils.isEmpty(result.getString("userToken")))
					authResult2.userToken = URLDecoder.decode(result.getString("userToken"));
				if (!TextUtils.isEmpty(result.getString("utExpiresIn")))
					authResult2.utExpiresIn = URLDecoder.decode(result.getString("utExpiresIn"));
				if (!TextUtils.isEmpty(result.getString("accessToken")))
					authResult2.accessToken = URLDecoder.decode(result.getString("accessToken"));
				if (!TextUtils.isEmpty(result.getString("atExpiresIn")))
					authResult2.atExpiresIn = URLDecoder.decode(result.getString("atExpiresIn"));
				if (!TextUtils.isEmpty(result.getString("openId")))
					authResult2.openId = URLDecoder.decode(result.getString("openId"));
				if (!TextUtils.isEmpty(result.getString("nickName")))
					authResult2.nickName = URLDecoder.decode(result.getString("nickName"));
				if (!TextUtils.isEmpty(result.getString("userIconUrl")))
					authResult2.userIconUrl = URLDecoder.decode(result.getString("userIconUrl"));
				if (!TextUtils.isEmpty(result.getString("userName")))
					authResult2.userName = URLDecoder.decode(result.getString("userName"));
				if (!TextUtils.isEmpty(result.getString("mailp")))
					authResult2.mailp = URLDecoder.decode(result.getString("mailp"));
				
				authResult2.resultMsg = "成功";
				
				// userId is parsed as a long and is -1 when absent; a non-numeric value throws
				// into the catch block, which drops the fields already filled.
				if (!TextUtils.isEmpty(result.getString("userId")))
					authResult2.userId = Long.parseLong(URLDecoder.decode(result.getString("userId")));
				else
					authResult2.userId = -1;
				
			} else {
				if (!TextUtils.isEmpty(result.getString("msg")))
					authResult2.resultMsg = URLDecoder.decode(result.getString("msg"));
			}
			// what is 0 for every result the page reported, failed or not, so the receiver has to
			// read resultCode; only the exception path sets -1.
			msg.what = 0;
		} catch (Exception e) {

			e.printStackTrace();
			msg.what = -1;
			authResult2.resultCode = 20481;
			authResult2.resultMsg = "帐号错误";
		}
		msg.obj = authResult2;
		if(activity.resultMessenger != null)
		{
			try {
				activity.resultMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		activity.webView.finished = true;
		activity.finish();
	}

	@Override
	public final void onNetworkError() {

		AuthResult2 authResult2 = new AuthResult2();
		Message msg = Message.obtain();
		msg.what = -1;
		// 8192+1 evaluates to 8193, the code reported for a network failure.
		authResult2.resultCode = 8192+1;
			authResult2.resultMsg = "网络错误";
		msg.obj = authResult2;
		if(activity.resultMessenger != null)
		{
			try {
				activity.resultMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		activity.webView.finished = true;
		activity.finish();
	}

	@Override
	public final void onShowProgress() {
		// A new dialog is built only when none exists or the current one is hidden, so repeated
		// calls do not stack dialogs.
		if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
			activity.showProgressDialog();
		}
		activity.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public final void onHideProgress() {
		activity.setProgressBarIndeterminateVisibility(false);
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
