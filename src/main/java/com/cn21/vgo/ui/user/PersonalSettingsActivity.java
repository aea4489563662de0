/*
 * Shows the user's push-notification and account-binding settings. onCreate inflates the layout,
 * then cancelAll reads two preference stores to seed four toggles, the phone row and the two weibo
 * buttons, and prepares the social service used by the bind and unbind calls. onClick opens the
 * phone binding screen, or binds or unbinds a weibo account depending on the sinaUnbound and
 * tencentUnbound flags. Each sendSettingsWith method builds a UserEditReq carrying all four push
 * flags, taking the changed flag from its argument and the other three from the toggles, and hands
 * it to startSettingsService, which starts BgWorkerService.
 */
package com.cn21.vgo.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.req.UserEditReq;
import com.cn21.vgo.camcorder.service.BgWorkerService;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.home.BindingActivity;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;

public class PersonalSettingsActivity extends BaseActivity {
	private PublicTitlebar titlebar;
	/**
	 * Read from AppPreferences; holds the toggle states under the keys review, forward, selected
	 * and rewards.
	 */
	private SharedPreferences preferences;
	/**
	 * Read from AppPrefs; holds userName, accessToken and userId, which the request builders read
	 * on every call.
	 */
	private SharedPreferences userPreferences;
	private ToggleButton reviewToggle;
	private ToggleButton forwardToggle;
	private ToggleButton recommendToggle;
	private ToggleButton rewardsToggle;
	/**
	 * One Intent is reused for every tap on the phone row; its target class is set again before
	 * each start.
	 */
	private Intent bindingIntent;
	private TextView phoneBindingText;
	private UMSocialService socialService = null;
	Button sinaBindingButton;
	Button tencentBindingButton;
	// true when the account is not yet bound, so a click binds it
	boolean sinaUnbound;
	boolean tencentUnbound;
	private String tag = "PersonalSettingsActivity";

	/**
	 * A field initializer, so it runs when the activity is constructed, before onCreate. One
	 * instance is shared by all four toggles.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckedListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_settings);
		// Both helpers call findViewById, so they must run after setContentView or the lookups
		// would find no views.
		cancelAll();
		setupTitlebar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		VGOApplication.showToast(this, R.string.stid_setting);
	}

	private void cancelAll() {
		bindingIntent = new Intent();
		preferences = AppPreferences.getPrefs();
		userPreferences = AppPrefs.getPrefs();
		reviewToggle = (ToggleButton) findViewById(R.id.tobbtn_personal_settings_review);
		forwardToggle = (ToggleButton) findViewById(R.id.tobbtn_personal_settings_forward);
		recommendToggle = (ToggleButton) findViewById(R.id.tobbtn_personal_settings_selected);
		rewardsToggle = (ToggleButton) findViewById(R.id.tobbtn_personal_settings_rewards);
		phoneBindingText = (TextView) findViewById(R.id.tv_personal_binding);
		sinaBindingButton = (Button) findViewById(R.id.btn_personal_sina_binding);
		tencentBindingButton = (Button) findViewById(R.id.btn_personal_tencent_binding);
		// Each toggle defaults to checked when its key is absent, so a first launch shows all four
		// switched on.
		reviewToggle.setChecked(preferences.getBoolean("review", true));
		forwardToggle.setChecked(preferences.getBoolean("forward", true));
		recommendToggle.setChecked(preferences.getBoolean("selected", true));
		rewardsToggle.setChecked(preferences.getBoolean("rewards", true));
		// When the stored userName passes the phone check, it is shown with a +86 prefix and the
		// row is made unclickable, so a tap on it cannot reach the BindingActivity branch of
		// onClick.
		if (DeviceUtils.isValidPhone(userPreferences.getString("userName", ""))) {
			phoneBindingText.setText("+86"
					+ userPreferences.getString("userName", ""));
			findViewById(R.id.ll_personal_binding).setClickable(false);
		}
		// Listeners are attached only after the setChecked calls above; attached earlier, seeding
		// the toggles would fire them and send settings requests that nobody asked for.
		recommendToggle.setOnCheckedChangeListener(checkedChangeListener);
		rewardsToggle.setOnCheckedChangeListener(checkedChangeListener);
		reviewToggle.setOnCheckedChangeListener(checkedChangeListener);
		forwardToggle.setOnCheckedChangeListener(checkedChangeListener);

		// If this check is true for SINA, the button gets the relieve-binding drawable and
		// sinaUnbound is false; otherwise it gets the binding drawable and sinaUnbound is true.
		// The Tencent block below does the same for TENCENT.
		if (com.umeng.socialize.utils.j.a(PersonalSettingsActivity.this, SHARE_MEDIA.SINA)) {
			sinaBindingButton
					.setBackgroundResource(R.drawable.btn_relieve_binding);
			sinaUnbound = false;
		} else {

			sinaBindingButton.setBackgroundResource(R.drawable.btn_bingding);
			sinaUnbound = true;
		}
		if (com.umeng.socialize.utils.j.a(PersonalSettingsActivity.this, SHARE_MEDIA.TENCENT)) {
			tencentBindingButton
					.setBackgroundResource(R.drawable.btn_relieve_binding);
			tencentUnbound = false;
		} else {
			tencentBindingButton.setBackgroundResource(R.drawable.btn_bingding);
			tencentUnbound = true;
		}
		// socialService is created only here, at the end of cancelAll, and the four bind and
		// unbind helpers use it, so they depend on onCreate having run first.
		socialService = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		socialService.c().a(new com.umeng.socialize.sso.n());
		socialService.c().a(
				new com.umeng.socialize.sso.i());
	}

	/**
	 * onClick chooses which of the four helpers runs; each passes this activity, the platform and
	 * a callback built with this activity.
	 */
	private void bindSinaWeibo() {
		socialService.a(this,
				SHARE_MEDIA.SINA, new SinaBindCallback(this));
	}

	private void bindTencentWeibo() {
		socialService.a(this,
				SHARE_MEDIA.TENCENT,
				new TencentBindCallback(this));
	}

	private void unbindSinaWeibo() {
		socialService.a(this,
				SHARE_MEDIA.SINA, new SinaUnbindCallback(this));
	}

	private void unbindTencentWeibo() {
		socialService.a(this,
				SHARE_MEDIA.TENCENT,
				new TencentUnbindCallback(this));
	}

	/**
	 * Dispatches by view id; ids not listed fall through to default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_personal_binding:
			bindingIntent.setClass(PersonalSettingsActivity.this,
					BindingActivity.class);
			startActivity(bindingIntent);
			break;
		case R.id.btn_personal_sina_binding:
			// A toast is shown before the bind or unbind starts; the flag read here was set in
			// cancelAll.
			if (sinaUnbound) {
				VGOApplication.showToast(this, R.string.stid_setting_bind_sina_weibo);
				bindSinaWeibo();
			} else {
				VGOApplication.showToast(this, R.string.stid_setting_unbind_sina_weibo);
				unbindSinaWeibo();
			}
			break;
		case R.id.btn_personal_tencent_binding:
			if (tencentUnbound) {
				VGOApplication.showToast(this, R.string.stid_setting_bind_tencent_weibo);
				bindTencentWeibo();
			} else {
				VGOApplication.showToast(this, R.string.stid_setting_unbind_tencent_weibo);
				unbindTencentWeibo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The transmit flag comes from the argument and the other three from the toggles. Example:
	 * recommend on, rewards off, review on, checked false gives recommend 1, award 0, review 1,
	 * transmit 0.
	 */
	void sendSettingsWithTransmit(boolean checked) {
		UserEditReq userEditReq = new UserEditReq(
				userPreferences.getString("accessToken", ""));
		userEditReq.setUserId(userPreferences.getString("userId", ""));
		// Gender defaults to 0 when user_gender is missing; accessToken and userId default to
		// empty strings.
		userEditReq.setGender(AppPrefs.getPrefs().getInt("user_gender", 0));
		userEditReq.setRecommendPush(recommendToggle.isChecked() ? 1 : 0);
		userEditReq.setAwardPush(rewardsToggle.isChecked() ? 1 : 0);
		userEditReq.setReviewPush(reviewToggle.isChecked() ? 1 : 0);
		if (checked) {
			userEditReq.setTransmitPush(1);
		} else {
			userEditReq.setTransmitPush(0);
		}
		startSettingsService(userEditReq);
	}

	/**
	 * Same as sendSettingsWithTransmit, but the argument sets the review flag and forwardToggle
	 * supplies transmit.
	 */
	void sendSettingsWithReview(boolean checked) {
		UserEditReq userEditReq = new UserEditReq(
				userPreferences.getString("accessToken", ""));
		userEditReq.setUserId(userPreferences.getString("userId", ""));
		userEditReq.setGender(AppPrefs.getPrefs().getInt("user_gender", 0));
		userEditReq.setRecommendPush(recommendToggle.isChecked() ? 1 : 0);
		userEditReq.setAwardPush(rewardsToggle.isChecked() ? 1 : 0);
		userEditReq.setTransmitPush(forwardToggle.isChecked() ? 1 : 0);
		if (checked) {
			userEditReq.setReviewPush(1);
		} else {
			userEditReq.setReviewPush(0);
		}
		startSettingsService(userEditReq);
	}

	/**
	 * The argument sets the award flag; recommend, transmit and review come from the toggles.
	 */
	void sendSettingsWithAward(boolean checked) {
		UserEditReq userEditReq = new UserEditReq(
				userPreferences.getString("accessToken", ""));
		userEditReq.setUserId(userPreferences.getString("userId", ""));
		userEditReq.setGender(AppPrefs.getPrefs().getInt("user_gender", 0));
		userEditReq.setRecommendPush(recommendToggle.isChecked() ? 1 : 0);
		userEditReq.setTransmitPush(forwardToggle.isChecked() ? 1 : 0);
		userEditReq.setReviewPush(reviewToggle.isChecked() ? 1 : 0);
		if (checked) {
			VGOApplication.showToast(this, R.string.stid_setting_open_gratest_notification);
			userEditReq.setAwardPush(1);
		} else {
			VGOApplication.showToast(this, R.string.stid_setting_open_gratest_notification);
			userEditReq.setAwardPush(0);
		}
		startSettingsService(userEditReq);
	}

	/**
	 * The argument sets the recommend flag; award, transmit and review come from the toggles.
	 */
	final void sendSettingsWithRecommend(boolean checked) {
		UserEditReq userEditReq = new UserEditReq(
				userPreferences.getString("accessToken", ""));
		userEditReq.setUserId(userPreferences.getString("userId", ""));
		userEditReq.setGender(AppPrefs.getPrefs().getInt("user_gender", 0));
		userEditReq.setAwardPush(rewardsToggle.isChecked() ? 1 : 0);
		userEditReq.setTransmitPush(forwardToggle.isChecked() ? 1 : 0);
		userEditReq.setReviewPush(reviewToggle.isChecked() ? 1 : 0);
		if (checked) {
			VGOApplication.showToast(this, R.string.stid_setting_open_gratest_notification);
			userEditReq.setRecommendPush(1);
		} else {
			VGOApplication.showToast(this, R.string.stid_setting_open_gratest_notification);
			userEditReq.setRecommendPush(0);
		}
		startSettingsService(userEditReq);
	}

	/**
	 * Sets a back image with BackClickListener on the left, clears the right button by passing 0
	 * and null, and sets the title text with size 17.
	 */
	private void setupTitlebar() {
		titlebar = (PublicTitlebar) findViewById(R.id.pt_title);
		titlebar.setmImbLeft(R.drawable.ic_title_back,
				new BackClickListener(this));
		titlebar.setmImbRight(0, null);
		titlebar.setMTvMessage("设置", 17);
	}

	// Passes the edited settings to BgWorkerService
	private void startSettingsService(final UserEditReq userEditReq) {
		// A null request starts nothing. Otherwise the request travels as the "userSettings" extra
		// under the action "aus", so UserEditReq must be a type that putExtra accepts.
		if (userEditReq != null) {
			Intent intent = new Intent(this, BgWorkerService.class);
			intent.setAction("aus");
			intent.putExtra("userSettings", userEditReq);
			startService(intent);
		}
	}
}
