/*
 * Offers a one-tap login by the device IMSI after fetching the phone number on a pool thread, or
 * falls back to the regular login flow. A fetched number, received in onPhoneNumberReceived,
 * starts a countdown that runs quickLogin at zero unless the user taps first. The IMSI result
 * arrives in onUserInfoReceived and the other-login result in onLoginInfoReceived. Both route a
 * success either to CompleteUserDataActivity or, after saving the info, to MainActivity. One
 * progress dialog is reused for every phase and dismissed before each new message is set.
 */
package com.cn21.vgo.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.request.GetUserInfoRequset;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgoshixin.R;

public class QuickLoginActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener {
    private Button loginButton;
    private TextView phoneNumberText;
    private TextView tipsText;
    /**
     * This is the button label during the countdown, and %d takes the seconds still left.
     */
    private final String countdownFormat = "快速登录（%d秒后自动登录）";
    /**
     * Seconds left before the automatic login. Each display uses the current value and then
     * decrements it.
     */
    private int countdown = 3;
    /**
     * A single dialog is reused for the number lookup, quick login and other login, and dismissing
     * it runs onDismiss.
     */
    private ProgressDialog progressDialog7;

    private final int msgLoginFinished = -1;
    private final int msgCountdownTick = -2;
    private final int msgPhoneNumberReady = -3;
    private final int msgLoginFailed = -4;

    /**
     * Created at field initialisation on the main thread. It is set to null in onDestroy after its
     * pending messages are removed.
     */
    Handler countdownHandler = new QuickLoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login);

        initViews();
        fetchPhoneNumber();
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.btn_quick_login);
        phoneNumberText = (TextView) findViewById(R.id.quick_login_phone_number);
        tipsText = (TextView) findViewById(R.id.quick_login_tips);

        findViewById(R.id.btn_other_login).setOnClickListener(this);
        loginButton.setOnClickListener(this);

        progressDialog7 = new ProgressDialog(this);
        progressDialog7.setOnDismissListener(this);
        progressDialog7.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismissing first lets the message change on a dialog that may already be showing. The lookup
     * runs on the application's thread pool, not the UI thread.
     */
    private void fetchPhoneNumber() {
        progressDialog7.dismiss();
        progressDialog7.setMessage(getString(R.string.trying_to_get_phone_number));
        progressDialog7.show();
        VGOApplication.getInstance().getThreadPool().execute(new QuickLoginRunnable(this));
    }

    /**
     * msg.obj carries the number as a String. The first label shows 3 and leaves countdown at 2.
     * The first tick waits 1300 ms, longer than the 1000 ms between later ticks.
     */
    protected void onPhoneNumberReceived(Message msg) {
        progressDialog7.dismiss();
        String phoneNumber = (String) msg.obj;
        if (!TextUtils.isEmpty(phoneNumber)) {
            tipsText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(phoneNumber);
            loginButton.setText(String.format(countdownFormat, countdown--));
            countdownHandler.sendEmptyMessageDelayed(msgCountdownTick, 1300);
        } else {
            phoneNumberText.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            // Without a network the user stays here with a toast. With a network the lookup itself
            // failed, so the regular login screen replaces this one.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(R.string.network_unavailable);
            } else {
                showToast(R.string.get_phone_number_failed);
                goToVgoLogin();
            }
        }
    }

    /**
     * Advances the countdown one step and reschedules the next tick, or logs in once it reaches
     * zero. Starting from the 2 left by onPhoneNumberReceived, successive calls show 2, then 1,
     * and the third call runs quickLogin.
     */
    protected void cancelAll() {
        // Removing any queued tick first keeps a single chain of ticks alive, so the countdown
        // never runs twice as fast.
        countdownHandler.removeMessages(msgCountdownTick);
        if (countdown <= 0) {
            quickLogin();
        } else {
            loginButton.setText(String.format(countdownFormat, countdown--));
            countdownHandler.sendEmptyMessageDelayed(msgCountdownTick, 1000);
        }
    }

    /**
     * Handles the IMSI login result carried in msg.obj. A null result sends the user to the
     * regular login screen with a toast.
     */
    protected void onUserInfoReceived(Message msg) {
        progressDialog7.dismiss();
        UserInfo userInfo = (UserInfo) msg.obj;
        if (userInfo == null) {
            showToast(R.string.quick_login_failed);
            goToVgoLogin();
        } else {
            Logger.warn(className, "is first time to login ? " + userInfo.firstLogin);
            // 保存过期时间
            AppPrefs.getPrefs().edit().putLong("expires_in", userInfo.expiresIn).commit();

            // expires_in is stored above for every non-null result. The rest of the user info is
            // saved only when no profile completion is due.
            Intent intent = new Intent();
            // Completion is due only on a first login with an empty icon or nickname. For example,
            // firstLogin true with an icon but no nickname goes to CompleteUserDataActivity, and
            // the token and profile travel as extras instead of being saved.
            if (userInfo.firstLogin && (TextUtils.isEmpty(userInfo.userIcon) || TextUtils.isEmpty(userInfo.userNickName))) {
                intent.setClass(QuickLoginActivity.this, CompleteUserDataActivity.class);
                intent.putExtra("userIconUrl", userInfo.userIcon);
                intent.putExtra("nickName", userInfo.userNickName);
                intent.putExtra("accessToken", userInfo.accessToken);
                intent.putExtra("userId", userInfo.id);
                intent.putExtra("user_gender", userInfo.gender);
                intent.putExtra("userName", userInfo.accountName);
            } else { // 资料完整，直接保存内容
                AppPrefs.saveUserInfo(userInfo);
                intent.setClass(QuickLoginActivity.this, MainActivity.class);
                // MainActivity reads this extra to open the Discovery tab instead of Home.
                intent.putExtra("first_login", true);
            }
            startActivitySlideLeft(intent);
            // Finishing keeps the login screen off the back stack.
            finish();
        }
    }

    /**
     * As in the quick login, the info is saved only when no profile completion is due (LoginManager
     * stores expires_in). On null it stays on this screen with a toast.
     */
    protected void onLoginInfoReceived(UserInfo info) {
        progressDialog7.dismiss();
        if (info == null) {
            Toast.makeText(QuickLoginActivity.this, R.string.get_login_msg_failed, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // This is the same completion rule as in onUserInfoReceived.
            if (info.firstLogin && (TextUtils.isEmpty(info.userIcon) || TextUtils.isEmpty(info.userNickName))) {
                intent.setClass(QuickLoginActivity.this, CompleteUserDataActivity.class);
                intent.putExtra("userIconUrl", info.userIcon);
                intent.putExtra("nickName", info.userNickName);
                intent.putExtra("accessToken", info.accessToken);
                intent.putExtra("userId", info.id);
                intent.putExtra("user_gender", info.gender);
                intent.putExtra("userName", info.accountName);
            } else {
                AppPrefs.saveUserInfo(info);
                intent.setClass(QuickLoginActivity.this, MainActivity.class);
                intent.putExtra("first_login", true);
            }
            startActivitySlideLeft(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quick_login:
                quickLogin();
                break;

            case R.id.btn_other_login:
                otherLogin();
                break;

            default:
                break;
        }
    }

    /**
     * Stops the countdown first, so a tap and the automatic login cannot both send a request. The
     * button label is reset in every case, and without a network nothing is sent.
     */
    private void quickLogin() {
        countdownHandler.removeMessages(msgCountdownTick);
        tipsText.setVisibility(View.GONE);
        loginButton.setText(R.string.quick_login);
        progressDialog7.dismiss();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_unavailable);
        } else {
            progressDialog7.setMessage(getString(R.string.quick_logining));
            progressDialog7.show();

            GetUserInfoRequset requset = new GetUserInfoRequset();
            // The request identifies the user only by the IMSI read from the device.
            requset.imsi = DeviceUtils.getImsi(this);
            VGOApplication.showToast(QuickLoginActivity.this, R.string.stid_imsi_login);
            VGOApplication.getInstance().getThreadPool().execute(new GetUserInfoRunnable(this, requset));
        }
    }

    /**
     * Cancels the countdown and any queued msgLoginFinished before starting LoginManager's flow.
     * That flow's result is delivered through QuickLoginUserInfoCallback.
     */
    private void otherLogin() {
        tipsText.setVisibility(View.GONE);
        countdownHandler.removeMessages(msgCountdownTick);
        countdownHandler.removeMessages(msgLoginFinished);
        loginButton.setText(R.string.quick_login);
        progressDialog7.dismiss();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_unavailable);
        } else {
            progressDialog7.setMessage(getString(R.string.getting_user_info));
            progressDialog7.show();
            new LoginManager(this, false).login(new QuickLoginUserInfoCallback(this));
        }
    }

    /**
     * Pending ticks are removed before the handler is dropped, so none runs on a destroyed
     * activity. The dialog is dismissed so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog7 != null) {
            progressDialog7.dismiss();
            progressDialog7 = null;
        }
        countdownHandler.removeMessages(msgCountdownTick);
        countdownHandler.removeMessages(msgLoginFinished);
        countdownHandler = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (pendingTask != null && !pendingTask.isFinished()) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    /**
     * Finishing keeps this screen off the back stack.
     */
    private void goToVgoLogin() {
        startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
        finish();
    }
}
