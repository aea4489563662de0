/*
 * Receives a CheckVersionInfo parcel through the check_result extra and shows an upgrade dialog
 * titled with the new version name, with the update description as its message. The activity
 * finishes as soon as the dialog is dismissed, so it stays open exactly as long as the dialog.
 * Without the extra it finishes at once and shows nothing.
 */
package com.cn21.vgo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cn21.vgo.entity.CheckVersionInfo;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.DialogFactory;
import com.cn21.vgoshixin.R;

public class AppUgradeTipsActivity extends BaseActivity implements DialogInterface.OnDismissListener
{
	public static final String EXTRA_CHECK_RESULT = "check_result";

	CheckVersionInfo checkVersionInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_CHECK_RESULT))
		{
			checkVersionInfo = intent.getParcelableExtra(EXTRA_CHECK_RESULT);
			// cancelAll runs only after checkVersionInfo is set, because it reads the version name
			// and description from it.
			cancelAll();
		}
		else
		{
			finish();
		}
	}

	/**
	 * 显示升级提示对话框
	 */
	private void cancelAll()
	{
		AlertDialog dialog = DialogFactory.createUpgradeDialog(this, new UpgradeDismissListener(this),
				new UpgradeTipsClickListener(this));
		dialog.setTitle(getString(R.string.upgrade_to) + checkVersionInfo.getVersionName());
		dialog.setMessage(checkVersionInfo.getUpdateDecription());
		// This activity replaces the dismiss listener on the dialog, so dismissing it ends the
		// activity through onDismiss.
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		finish();
	}
}
