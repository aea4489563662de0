/*
 * Lets a user enter an invite code of up to four letters or digits and redeem it for flow coins.
 * Input is filtered as it is typed through the TextWatcher callbacks. The confirm button checks
 * the network and for empty input, then sends a VerifyInviteCodeRequest through Volley with the
 * stored token while a progress dialog blocks the screen. The reply arrives as a
 * VerifyInviteCodeEvent on the EventBus main-thread handler, which retries after a token renewal,
 * forces re-login when renewal fails, and otherwise shows the outcome. Entry is disabled up front
 * for users not flagged as new or already marked as having used a code.
 */
package com.cn21.vgo.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import de.greenrobot.event.EventBus;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.request.BaseRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.VerifyInviteCodeRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class InputInviteCodeActivity extends BaseActivity implements TextWatcher {

    private Button confirmButton;
    private EditText inviteCodeEdit;
    private ProgressDialog progressDialog;

    /**
     * Read once in onCreate from isNew and usedCode; initViews uses them to decide whether entry
     * is disabled.
     */
    private boolean isNewUser;
    private boolean hasUsedCode;

    /**
     * The request in flight; it is cancelled before each new verification and in onDestroy.
     */
    private BaseRequest<?> request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_invite_code);
        loadPreferences();
        initViews();
        bindListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VGOApplication.showToast(this, R.string.stid_input_invite_code);
    }

    private void loadPreferences() {
        isNewUser = AppPrefs.getPrefs().getBoolean("isNew", false);
        hasUsedCode = AppPrefs.getPrefs().getBoolean("usedCode", false);
    }

    private void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.verifing_invite_code));

        inviteCodeEdit = (EditText) findViewById(R.id.input_invite_code);
        inviteCodeEdit.addTextChangedListener(this);
        confirmButton = (Button) findViewById(R.id.input_invite_code_confirm);
        ((TextView) findViewById(R.id.tv_public_title_message)).setText(R.string.input_invite_code);
        // Not a new user: entry is disabled with the new-users-only hint. A new user who has used
        // a code gets the used hint, so only new users without a used code can type.
        if (!isNewUser) {
            showNewUserHint();
        } else if (hasUsedCode) {
            showUsedHint();
        }
    }

    private void showNewUserHint() {
        confirmButton.setEnabled(false);
        inviteCodeEdit.setHint(R.string.invite_code_valide_for_new_user);
        inviteCodeEdit.setEnabled(false);
    }

    private void showUsedHint() {
        confirmButton.setEnabled(false);
        inviteCodeEdit.setHint(R.string.has_used_invite_code);
        inviteCodeEdit.setEnabled(false);
    }

    private void bindListeners() {
        // The handler methods are named by string here, so these strings must match
        // verifyInviteCode and finishAcitivity exactly.
        bindClickMethod(confirmButton, "verifyInviteCode");
        bindClickMethod(findViewById(R.id.imb_public_title_left), "finishAcitivity");
    }

    public void verifyInviteCode(View view) {
        // Network is checked first, then empty input; either failure shows a toast and sends
        // nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_unavailable);
            return;
        }
        if (ViewUtils.isEmpty(inviteCodeEdit)) {
            showToast(R.string.invite_code_cannot_be_null);
            return;
        }

        requestVerification();
    }

    public void finishAcitivity(View view) {
        this.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        trimInput(start, count);
    }

    // 只允许最多4位字母或数字，否则撤销本次输入
    private void trimInput(int start, int count) {
        if (ViewUtils.isEmpty(inviteCodeEdit)) {
            return;
        }

        String inviteCode = inviteCodeEdit.getText().toString();
        // Text that is all letters or digits and at most 4 long is kept; empty text was already
        // accepted above.
        if (isAlphanumeric(inviteCode) && inviteCode.length() <= 4) {
            return;
        }

        // Otherwise only the characters just inserted are removed, using start and count from
        // onTextChanged; e.g. typing '-' after 'ab' gives 'ab-' with start 2 and count 1, so
        // delete(2, 3) restores 'ab'.
        inviteCode = new StringBuilder(inviteCode).delete(start, start + count).toString();
        // The watcher is detached while setText runs so the change does not re-enter trimInput,
        // then reattached.
        inviteCodeEdit.removeTextChangedListener(this);
        inviteCodeEdit.setText(inviteCode);
        // The cursor returns to where the rejected input began, clamped to the new length.
        inviteCodeEdit.setSelection(start >= inviteCode.length() ? inviteCode.length() : start);
        inviteCodeEdit.addTextChangedListener(this);
    }

    private boolean isAlphanumeric(String str) throws PatternSyntaxException {
        // The pattern needs at least one character, so an empty string does not match.
        return Pattern.compile("^[A-Za-z0-9]+$").matcher(str).matches();
    }

    private void requestVerification() {

        // Dismiss then show keeps a single visible dialog when a retry calls this while it is
        // open.
        progressDialog.dismiss();
        progressDialog.show();
        cancelRequest(request);

        String url = "https://api.example/api/v1/market/validateInviteCode.do?";
        StringBuilder builder = new StringBuilder(128);

        builder.append("accessToken=").append(AppPrefs.getPrefs().getString("accessToken", ""));
        // The code is sent as typed; the input filter has already limited it to four letters or
        // digits at most.
        builder.append("&code=").append(inviteCodeEdit.getText().toString());
        request = new VerifyInviteCodeRequest(this, url, builder.toString());
        VolleyFactory.getRequestQueue(this).add(request);
    }

    public void onEventMainThread(VerifyInviteCodeRequest.VerifyInviteCodeEvent event) {
        // Events arriving while finishing, or meant for another receiver, are dropped before the
        // dialog is touched.
        if (isFinishing() || !event.isForReceiver(InputInviteCodeActivity.this)) {
            return;
        }
        progressDialog.dismiss();

        // After a token renewal the verification is sent again with the new stored token, and the
        // dialog is shown again.
        if (event.error instanceof GetAccessTokenSuccess) {
            requestVerification();
        } else if (event.error instanceof GetAccessTokenFailed) {
            showToast(R.string.relogin);
            startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
            AppPrefs.getPrefs().edit().clear().commit();
            VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
        } else {
            handleVerifyResult(event);
        }
    }

    private void handleVerifyResult(VerifyInviteCodeRequest.VerifyInviteCodeEvent event) {
        // Any other error, or a missing parsed result, is reported as a generic verification
        // failure.
        if (event.error != null || event.result == null) {
            showToast(R.string.verify_invite_code_failed);
            return;
        }

        // Result 0 with a numeric coin value counts as success: a centred custom toast shows the
        // amount, usedCode is saved so later visits disable entry, and the screen closes. Result 0
        // without a numeric coin only shows the server message.
        if (event.result.getResult() == 0) {
            String coin = event.result.coin;
            if (TextUtils.isEmpty(coin) || !TextUtils.isDigitsOnly(coin)) {
                showToast(event.result.getMsg());
            } else {
                Toast toast = new Toast(this);
                View layout = View.inflate(this, R.layout.layout_earn_gold_toast, null);
                toast.setView(layout);
                // The inflated layout's root view is used directly as the TextView.
                TextView textView = (TextView) layout;
                textView.setText(String.format("恭喜你获得%s流量币", coin));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                AppPrefs.getPrefs().edit().putBoolean("usedCode", true).commit();
                finish();
            }
        } else {
            showToast(event.result.getMsg());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed and dropped only when the activity is finishing, so it does not
        // outlive the window.
        if (isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending verification and unregisters so no event reaches this activity after
        // destruction; the dialog is also dismissed here in case onStop did not clear it.
        cancelRequest(request);
        request = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
