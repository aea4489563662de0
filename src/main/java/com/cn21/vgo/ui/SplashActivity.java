/*
 * Shows the splash screen, optionally with a downloaded ad, then after a delay opens the guide on
 * first run or routes onward. onCreate sets the delay through setupSplashAd before posting the
 * single delayed message. SplashHandler acts on that message unless the activity is finishing.
 * cancelAll then picks the target: with a saved access token, the top registered activity or
 * MainActivity; without one, quick login or the regular login screen.
 */
package com.cn21.vgo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.service.CheckVersionService;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.SplashAdPrefs;
import com.cn21.vgoshixin.R;

import java.io.File;

public class SplashActivity extends BaseActivity {

    private static final int MSG_NAVIGATE_NEXT = 0x100;
    private static final int MSG_SHOW_GUIDE = 0x200;

    private SharedPreferences guidePreferences;

    View splashFixView;
    ImageView countTimeImage;
    /**
     * How long the splash waits before leaving. It is raised to 3000 ms when a valid ad is shown.
     */
    private long splashDelayMillis = 1500;

    /**
     * Its messages are cleared in onDestroy, so a pending navigation cannot fire after the
     * activity is gone.
     */
    private SplashHandler handler = new SplashHandler();

    @SuppressLint("HandlerLeak")
    private class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A message arriving after finish() must not start a second navigation.
            if(isFinishing())
                return;
            switch (msg.what) {
                case MSG_NAVIGATE_NEXT:
                    cancelAll();
                    break;
                case MSG_SHOW_GUIDE:
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Chooses where to go after the splash and finishes the splash in every branch.
     */
    private void cancelAll() {
        String accessToken = AppPrefs.getPrefs().getString("accessToken", "");
        // accessToken不为空，则直接进入主页面
        if (DeviceUtils.isNotEmpty(accessToken)) {
            // 如果已有其他Activity，则回到该Activity
            Activity topActivity = VGOApplication.getInstance().dataManager.getTopActivity();
            // SplashActivity registers itself in onCreate, so the class check stops it from
            // routing to itself. SINGLE_TOP reuses the found activity if it is already on top.
            Intent intent;
            if (topActivity != null && !topActivity.getClass().equals(SplashActivity.class)) {
                intent = new Intent(this, topActivity.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            startActivitySlideLeft(intent);
            finish();
        } else {
            Intent intent = new Intent();
            // Quick login needs operator type 2 and a working network. Every other case uses the
            // regular login screen.
            if (DeviceUtils.getOperatorType(this) == 2 && NetworkUtils.isNetworkAvailable(this)) { //快速登录
                intent.setClass(SplashActivity.this, QuickLoginActivity.class);
            } else {
                intent.setClass(SplashActivity.this, VgoLoginActivity.class);
            }
            startActivitySlideLeft(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VGOApplication.getInstance().dataManager.registerActivity(this);
        setContentView(R.layout.activity_splash);
        // This must run before the delayed message is posted, because a valid ad raises
        // splashDelayMillis.
        setupSplashAd();

        startService(new Intent(this, CheckVersionService.class).putExtra("showAtFg", true));

        guidePreferences = AppPreferences.getPrefs();
        // The flag defaults to true, so a missing preference also shows the guide.
        if (guidePreferences.getBoolean("guide", true)) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE, splashDelayMillis);
        } else {
            handler.sendEmptyMessageDelayed(MSG_NAVIGATE_NEXT, splashDelayMillis);
        }
    }

    private void setupSplashAd() {
        countTimeImage = (ImageView) findViewById(R.id.img_splash_count_time);
        splashFixView = findViewById(R.id.view_fix_splash);

        String splashAdPath = SplashAdPrefs.getPrefs().getString("splash_ad_path", null);
        long expireTime = SplashAdPrefs.getPrefs().getLong("splash_ad_expire_time", 0);
        // All three conditions must hold: a stored expiry later than now (the default 0 always
        // fails), a non-empty path and an existing file. Drawing the ad waits for the first layout
        // pass through the listener.
        if (System.currentTimeMillis() < expireTime && !TextUtils.isEmpty(splashAdPath) && new File(splashAdPath).exists()) {
            splashDelayMillis = 3000;
            splashFixView.setBackgroundColor(Color.TRANSPARENT);
            splashFixView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SplashImageLayoutListener(this, splashAdPath));
        } else {
            // 广告无效，清除记录
            countTimeImage.setVisibility(View.GONE);
            // Invalid records are cleared, so later launches skip them without checking again.
            SplashAdPrefs.clearSplashAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消事件处理
        handler.removeCallbacksAndMessages(null);
    }
}
