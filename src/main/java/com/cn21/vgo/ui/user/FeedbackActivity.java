/*
 * Collects user feedback with a category and an optional contact, and sends it off the main
 * thread. cancelAll fills one FeedbackRequest with fixed fields such as title, app version, device
 * string, user name and stored contact. submit validates the form, then copies the content, chosen
 * type and contact into that same object. It hands the object to a FeedbackSubmitTask on the
 * application thread pool while a non-cancelable progress dialog shows. The choice dialogs take
 * listener objects built with this activity, and onTypeSelected switches the hints and shows the
 * contact-type picker only for the fourth category.
 */
package com.cn21.vgo.ui.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.entity.request.FeedbackRequest;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgoshixin.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentEditor;
    private TextView typeView;
    /**
     * Hidden unless the fourth category is chosen; submit validates addressEdit only while this
     * view is visible.
     */
    TextView contactTypeView;
    EditText addressEdit;
    /**
     * Parallel arrays from resources: the label at index i is displayed and the value at the same
     * index is sent as the type.
     */
    private String[] typeLabels;
    private String[] typeValues;
    private String selectedType;
    private FeedbackRequest feedbackRequest;
    /**
     * Set non-cancelable in initViews, so it cannot be dismissed by the user while an upload runs.
     */
    ProgressDialog progressDialog9;

    final String tag = getClass().getSimpleName();
    /**
     * Index 0 selects an SMS reply, which requires an 11-digit phone number; index 1 selects an
     * email reply, which requires a valid address.
     */
    final String[] contactTypes = {"短信回复", "邮件回复"};

    Handler handler = new FeedbackResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // cancelAll must run before initViews, which reads typeLabels filled here.
        cancelAll();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VGOApplication.showToast(this, R.string.stid_feedback);
    }

    private void cancelAll() {
        typeLabels = getResources().getStringArray(R.array.feedback_type);
        typeValues = getResources().getStringArray(R.array.feedback_type_values);
        // Defaults to the first category, matching the label initViews shows.
        selectedType = typeValues[0];

        feedbackRequest = new FeedbackRequest();
        feedbackRequest.title = "VGO视信android客户端反馈";
        feedbackRequest.PVersion = DeviceUtils.getVersionName(this);
        feedbackRequest.EInfo = buildDeviceInfo();
        feedbackRequest.type = selectedType;
        feedbackRequest.userName = AppPrefs.getPrefs().getString("userName", "");
        // Falls back to nickName when no userName is stored; both may be empty.
        if (TextUtils.isEmpty(feedbackRequest.userName)) {
            feedbackRequest.userName = AppPrefs.getPrefs().getString("nickName", "");
        }
        feedbackRequest.address = AppPrefs.getPrefs().getString("address", "");
        // Stored contact value; submit overwrites it with whatever addressEdit holds.
        feedbackRequest.linkNum = AppPrefs.getPrefs().getString("link_number", "");
    }

    private String buildDeviceInfo() {
        // Brand, model, the word Android and the release version, joined by single spaces.
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        findViewById(R.id.btn_feedback_left).setOnClickListener(this);
        findViewById(R.id.feedback_commit).setOnClickListener(this);
        typeView = (TextView) findViewById(R.id.feedback_type);
        typeView.setOnClickListener(this);
        typeView.setText(typeLabels[0]);
        contactTypeView = (TextView) findViewById(R.id.feedback_contact_type);
        contactTypeView.setVisibility(View.GONE);
        contactTypeView.setOnClickListener(this);
        addressEdit = (EditText) findViewById(R.id.feedback_address);
        // 给反馈界面联系方式填默认值
        addressEdit.setText(AppPrefs.getPrefs().getString("link_number", ""));
        contentEditor = (EditText) findViewById(R.id.feedback_content_editor);

        progressDialog9 = new ProgressDialog(this);
        progressDialog9.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback_left:
                finishSlideRight();
                break;
            case R.id.feedback_commit:
                submit();
                break;
            case R.id.feedback_type:
                showTypeDialog();
                break;
            case R.id.feedback_contact_type:
                showContactTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 提交信息
     */
    private void submit() {
        // Content made only of whitespace counts as empty and blocks sending.
        if (isTextEmpty(contentEditor)) {
            Toast.makeText(this, R.string.feedback_msg_cannot_empty, Toast.LENGTH_SHORT).show();
        } else {
            // Contact is checked only while the contact-type row is visible, that is for the
            // fourth category; otherwise addressEdit is sent unchecked.
            if (contactTypeView.getVisibility() == View.VISIBLE) {
                if (isTextEmpty(addressEdit)) {
                    Toast.makeText(this, R.string.phone_or_email_cannot_be_null, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String email = addressEdit.getText().toString();
                    // An SMS reply needs exactly 11 characters that also pass isPhoneNumber; an
                    // email reply must pass isEmail. The choice is read from the view's current
                    // text.
                    if (contactTypes[0].equals(contactTypeView.getText())
                            && (email.length() != 11 || !StringUtils.isPhoneNumber(email))) {
                        Toast.makeText(this, R.string.please_input_correct_phone_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (contactTypes[1].equals(contactTypeView.getText()) && !StringUtils.isEmail(email)) {
                        Toast.makeText(this, R.string.please_input_correct_email, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // Network is checked after validation, so form errors still show while offline.
            if (!DeviceUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                String fContent = contentEditor.getText().toString();
                Log.e(tag, "feedback : " + fContent);
                feedbackRequest.FContent = fContent;
                // Content, type and contact are written into the shared request just before
                // upload, so a later submit reuses the same object with fresh values.
                feedbackRequest.type = selectedType;
                feedbackRequest.linkNum = addressEdit.getText().toString();
                uploadFeedback(feedbackRequest);
            }
        }
    }

    private void uploadFeedback(FeedbackRequest feedbackRequest) {
        // Dismissing first means a dialog left open by an earlier upload is reset rather than
        // stacked.
        progressDialog9.dismiss();
        progressDialog9.setMessage(getString(R.string.uploading_feedback_msg));
        progressDialog9.show();
        VGOApplication.getInstance().getThreadPool().execute(new FeedbackSubmitTask(this, feedbackRequest));
    }

    /**
     * 文本控件是否为空
     */
    private boolean isTextEmpty(EditText editText) {
        // Null text counts as empty; otherwise the text is trimmed before checking.
        return editText.getText() == null ? true : TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * 类型选择对话框
     */
    private void showTypeDialog() {
        DialogInterface.OnClickListener listener = new FeedbackChoiceListener(this);
        showChoiceDialog(typeLabels, listener);
    }

    /**
     * 联系方式对话框
     */
    private void showContactTypeDialog() {
        DialogInterface.OnClickListener listener = new FeedbackContactTypeListener(this);
        showChoiceDialog(contactTypes, listener);
    }

    /**
     * 选择列表点击对话框
     */
    private void showChoiceDialog(String[] choices, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(choices, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 选择反馈项后的回调响应方法
     */
    protected void onTypeSelected(int position) {
        // position indexes both typeLabels and typeValues, so the two resource arrays must list
        // categories in the same order.
        typeView.setText(typeLabels[position]);
        selectedType = typeValues[position];
        // The hint changes only while the editor is empty; positions beyond 3 keep the current
        // hint.
        if (isTextEmpty(contentEditor)) {
            switch (position) {
                case 0:
                    contentEditor.setHint(R.string.feedback_hint1);
                    break;
                case 1:
                    contentEditor.setHint(R.string.feedback_hint2);
                    break;
                case 2:
                    contentEditor.setHint(R.string.feedback_hint3);
                    break;
                case 3:
                    contentEditor.setHint(R.string.feedback_hint4);
                    break;
            }
        }

        // Position 3 turns on the contact picker, defaulting to SMS with a phone hint; any other
        // category hides it, which also disables the contact checks in submit.
        if (position == 3) {
            contactTypeView.setVisibility(View.VISIBLE);
            contactTypeView.setText(contactTypes[0]);
            addressEdit.setHint(R.string.feedback_address_phone_hint);
        } else {
            contactTypeView.setVisibility(View.GONE);
            addressEdit.setHint(R.string.feedback_address_hint);
        }
    }
}
