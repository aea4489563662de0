/*
 * Shows the about screen. The title bar gets a back button that closes the activity. The version
 * line fills the app_version format string with the installed version name. A policy entry opens
 * ReadPolicyActivity. onCreate must inflate the layout before initViews looks up views, and
 * onResume reports a statistics toast each time the screen comes back to the foreground.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;

public class AboutVgoActivity extends BaseActivity implements View.OnClickListener
{
	private PublicTitlebar titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_vgo);
		initViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		VGOApplication.showToast(this, R.string.stid_about_vgo);
	}

	private void initViews()
	{
		titlebar = (PublicTitlebar)findViewById(R.id.about_vgo_title);
		titlebar.setmImbRight(0, null);
		titlebar.setmImbLeft(R.drawable.ic_title_back, this);
		titlebar.setMTvMessage("关于VGO视信", Gravity.CENTER);
		findViewById(R.id.policy).setOnClickListener(this);

		// app_version is a format string whose placeholder is filled by String.format with the
		// version name from DeviceUtils.
		String versionTxt = getString(R.string.app_version);
        versionTxt = String.format(versionTxt, DeviceUtils.getVersionName(this));
        ((TextView)findViewById(R.id.version)).setText(versionTxt);
	}

	@Override
	public void onClick(View v)
	{
		// imb_public_title_left is the title bar's left button, which initViews wires to this
		// activity, so its click arrives here.
		switch (v.getId())
		{
		case R.id.imb_public_title_left:
			finish();
			break;
		
		case R.id.policy:
			//隐私条款
			startActivity(new Intent(this, ReadPolicyActivity.class));
			break;

		default:
			break;
		}
	}
}
