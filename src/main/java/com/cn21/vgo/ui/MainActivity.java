/*
 * Hosts four bottom tabs over one fragment area and starts the background services when it is
 * created. All four radio buttons share one TabCheckedChangeListener. A chanceUrl saved in AdPrefs
 * is shown once as a floating toast on resume and dropped on pause. Two back presses within two
 * seconds exit the app.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.camcorder.service.BgWorkerService;
import com.cn21.vgo.service.SmartPipeService;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AdPrefs;
import com.cn21.vgo.util.FragmentSwitcher;
import com.cn21.vgo.widget.FloatToast;
import com.cn21.vgoshixin.R;

public class MainActivity extends BaseActivity {
	FragmentSwitcher bodySwitcher;
	private FloatToast chanceDialog;

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new TabCheckedChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initApplication();
		startSmartPipe();
		cancelAll();

		bodySwitcher = FragmentSwitcher.create(this, R.id.main_body);

		RadioButton rbtnHome = (RadioButton)findViewById(R.id.rbtn_main_home);
		RadioButton rbtnEvent = (RadioButton)findViewById(R.id.rbtn_main_event);
		RadioButton rbtnDiscovery = (RadioButton)findViewById(R.id.rbtn_main_discovery);
		RadioButton rbtnUser = (RadioButton)findViewById(R.id.rbtn_main_user);

		// The listeners are attached before any button is checked, so the initial setChecked below
		// reaches the shared listener.
		rbtnHome.setOnCheckedChangeListener(checkedChangeListener);
		rbtnEvent.setOnCheckedChangeListener(checkedChangeListener);
		rbtnDiscovery.setOnCheckedChangeListener(checkedChangeListener);
		rbtnUser.setOnCheckedChangeListener(checkedChangeListener);

		// The login screens set first_login when no profile completion is due, and it opens the
		// Discovery tab instead of Home.
		if (getIntent().hasExtra("first_login")) {
			rbtnDiscovery.setChecked(true);
		} else {
			rbtnHome.setChecked(true);
		}

		findViewById(R.id.ibtn_main_recorder).setOnClickListener(new RecorderClickListener(this));
	}

	/**
	 * 请求后台服务处理adas空间
	 */
	private void cancelAll(){
		Intent bgmusicService = new Intent(this, BgWorkerService.class);
		bgmusicService.setAction("adas");
		bgmusicService.putExtra("spaceId", 65);
		startService(bgmusicService);
	}

	private void initApplication() {
		VGOApplication.stopTransfer();
	}

	private void startSmartPipe() {
		Intent intent = new Intent(this, SmartPipeService.class);
		startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 显示碰运气
		String chanceUrl = AdPrefs.getPrefs().getString("chanceUrl", null);
		if (!TextUtils.isEmpty(chanceUrl)) {
			// The URL is removed before the dialog is built, so each saved URL is shown at most
			// once even if the activity resumes again.
			AdPrefs.getPrefs().edit().remove("chanceUrl").commit();
			chanceDialog = new FloatToast(this, new OpenEventUrlCallback(this, chanceUrl));
			chanceDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog lives only while the activity is in the foreground. Here it is hidden and
		// dropped, and a new one is built only if another URL is saved.
		if (chanceDialog != null) {
			chanceDialog.hide();
			chanceDialog = null;
		}
	}

	private long lastBackPressTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press at 10000 ms uptime shows the toast and is stored. A second press at 11500 ms
			// (1500 ≤ 2000) resets the ad records and exits. A press at 12500 ms instead (2500 >
			// 2000) only shows the toast again.
			if (SystemClock.uptimeMillis() - lastBackPressTime > 2000) {
				showToast("再按一次退出程序");
				lastBackPressTime = SystemClock.uptimeMillis();
			} else {
				AdPrefs.setShowVideoListBanner(true);
				AdPrefs.clearAdRecords();
				VGOApplication.getInstance().dataManager.exitApp();
			}
		} else {
			result =  super.onKeyDown(keyCode, event);
		}
		// Back presses are always consumed, and other keys get the default handling.
		return result;
	}
}
