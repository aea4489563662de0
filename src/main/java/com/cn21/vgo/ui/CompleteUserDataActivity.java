/*
 * Collects a nickname and avatar to complete a user profile. Intent extras supply the initial
 * nickname, avatar URL, access token, user id and gender. The avatar is fetched through Volley,
 * and the nickname is revalidated on every edit. Submitting builds an UpdateUserDataRequest and
 * runs CommitUserDataRunnable on the application thread pool behind a non-cancelable progress
 * dialog. The popup window, progress dialog, shared handler and avatar request are torn down in
 * onDestroy, and the back key shows a toast instead of closing the screen.
 */
package com.cn21.vgo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.android.volley.toolbox.ImageRequest;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.entity.request.UpdateUserDataRequest;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgo.widget.ChooseIconPopupWindow;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 完善用户信息页面
 */
public class CompleteUserDataActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{
    /**
     * Taken from the runtime class name of the instance and used as the log tag for image-result
     * errors and the final icon path.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * accessToken and userId stay empty strings, and gender stays 1, when the intent lacks those
     * extras; submit copies all three into the update request.
     */
    private String accessToken = "";
    private String userId = "";
    private int gender = 1;

    private static final int MAX_NAME_LENGTH = 20;

    private RelativeLayout userIconLayout;
    private CheckBox privatePolicyCheck;
    private EditText nickNameEdit;
    private TextView nickNameLength;
    ImageView userIcon;
    private TextView completeButton;
    private ChooseIconPopupWindow popupWindow;

    /**
     * Reused for every submit; setCancelable(false) in initViews keeps the back key from
     * dismissing it while the commit runs.
     */
    ProgressDialog progressDialog6;

	/**
	 * Built with this activity; onDestroy removes all its pending callbacks and messages.
	 */
	Handler handler = new CompleteUserDataHandler(this);

    /**
     * Kept so onDestroy can cancel the avatar load if the screen closes before the response
     * arrives.
     */
    private ImageRequest avatarRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_data);
        initViews();
        // cancelAll must run after initViews because it writes into nickNameEdit.
        cancelAll();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        VGOApplication.showToast(this, R.string.stid_complete_user_data);
    }

    /**
     * 初始化视图加载数据
     */
    private void cancelAll()
    {
        Intent intent = getIntent();
        String nickName = null;
        String userIconUrl = null;
        // Each extra is read only when present. Missing ones keep the field defaults, and nickName
        // and userIconUrl stay null.
        if (intent.hasExtra("nickName"))
        {
            nickName = intent.getStringExtra("nickName");
        }
        if (intent.hasExtra("userIconUrl"))
        {
            userIconUrl = intent.getStringExtra("userIconUrl");
        }
        if (intent.hasExtra("accessToken"))
        {
            accessToken = intent.getStringExtra("accessToken");
        }
        if (intent.hasExtra("userId"))
        {
            userId = intent.getStringExtra("userId");
        }
        if (intent.hasExtra("user_gender"))
        {
            gender = intent.getIntExtra("user_gender", 1);
        }

        // Volley scales the avatar to fit within 300x300 in RGB_565 and hands the result to
        // AvatarLoadListener. The URL is null if the extra was absent.
        avatarRequest = new ImageRequest(userIconUrl, new AvatarLoadListener(this), 300, 300,
                Bitmap.Config.RGB_565, null);
        VolleyFactory.getRequestQueue(getApplicationContext()).add(avatarRequest);
        // setText fires onTextChanged because the watcher is already registered, so a preset
        // nickname is validated and the remaining counter is set.
        if (!TextUtils.isEmpty(nickName))
        {
            nickNameEdit.setText(nickName);
        }
    }

    private void initViews()
    {
        userIconLayout = (RelativeLayout) findViewById(R.id.user_icon_layout);
        privatePolicyCheck = (CheckBox) findViewById(R.id.private_policy);
        // The checkbox starts ticked; submit refuses to send unless it is still ticked.
        privatePolicyCheck.setChecked(true);
        nickNameEdit = (EditText) findViewById(R.id.user_nick_name);
        nickNameLength = (TextView) findViewById(R.id.user_nick_name_lenght);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        completeButton = (TextView) findViewById(R.id.complete);

        privatePolicyCheck.setOnCheckedChangeListener(this);
        userIconLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        findViewById(R.id.use_private_policy).setOnClickListener(this);

        nickNameEdit.addTextChangedListener(this);

        // takePhotoListener and pickPhotoListener are instance field initializers, so they are
        // already set when onCreate reaches this line.
        popupWindow = new ChooseIconPopupWindow(this, takePhotoListener, pickPhotoListener);

        progressDialog6 = new ProgressDialog(this);
        progressDialog6.setCancelable(false);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // start and count describe the newly inserted text, which validateNickName removes if the
        // result is rejected.
        validateNickName(start, count);
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    /**
     * Checks the whole field after each edit. An empty field shows 10 remaining. If the text fails
     * the pattern or exceeds MAX_NAME_LENGTH units, the inserted span [start, start + count) is
     * deleted, restoring the earlier text. The cursor then returns to start, clamped to the new
     * length.
     */
    private void validateNickName(int start, int count)
    {
        if (nickNameEdit.getText() != null)
        {
            String nickName = nickNameEdit.getText().toString();
            if (TextUtils.isEmpty(nickName))
            {
                nickNameLength.setText("10");
            }
            else
            {
                Matcher m = matchNickName(nickName);
                if (!m.matches())
                {
                    Toast.makeText(this, R.string.please_input_correct_name, Toast.LENGTH_SHORT).show();
                    nickName = new StringBuilder(nickName).delete(start, start + count).toString();
                    // The watcher is detached around setText so the rollback does not re-enter
                    // this method; it is attached again right after.
                    nickNameEdit.removeTextChangedListener(this);
                    nickNameEdit.setText(nickName);
                    nickNameEdit.setSelection(start >= nickName.length() ? nickName.length() : start);
                    nickNameEdit.addTextChangedListener(this);

                }
                else
                {
                    int letterLength = getNickNameLength(nickName);
                    if (letterLength > MAX_NAME_LENGTH)
                    {
                        Toast.makeText(this, R.string.user_name_too_long, Toast.LENGTH_SHORT).show();
                        nickName = new StringBuilder(nickName).delete(start, start + count).toString();
                        nickNameEdit.removeTextChangedListener(this);
                        nickNameEdit.setText(nickName);
                        nickNameEdit.setSelection(start >= nickName.length() ? nickName.length() : start);
                        nickNameEdit.addTextChangedListener(this);
                        // The remaining count is recomputed from the rolled-back text, not the
                        // rejected one.
                        int enableLength = MAX_NAME_LENGTH - getNickNameLength(nickName);
                        enableLength = (int) Math.ceil(enableLength / 2.0);
                        nickNameLength.setText("" + enableLength);
                    }
                    else
                    {
                        int enableLength = MAX_NAME_LENGTH - letterLength;
                        // Remaining units are halved and rounded up, giving a count in two-unit
                        // characters. For example, "abc" uses 3 units: 20 - 3 = 17, and ceil(8.5)
                        // = 9.
                        enableLength = (int) Math.ceil(enableLength / 2.0);
                        nickNameLength.setText("" + enableLength);
                    }
                }
            }
        }
        else
        {
            nickNameLength.setText("10");
        }
    }

    /**
     * 获取昵称的长度，中文每个按二个计算，英文按一个计算
     * @param nickName
     * @return
     */
    private int getNickNameLength(String nickName)
    {
        // Counts one character at a time. For example, "ab" followed by two characters from the
        // range gives 1 + 1 + 2 + 2 = 6.
        int count = 0;
        for (int i = 0; i < nickName.length(); ++i)
        {
            String c = nickName.substring(i, i + 1);
            if (c.matches("[\u4e00-\u9fa5]"))
            {
                count += 2;
            }
            else
            {
                count++;
            }
        }

        return count;
    }

    private Matcher matchNickName(String nickName) throws PatternSyntaxException
    {
        Pattern pattern = Pattern.compile("[-\u4e00-\u9fa5\\w]+");
        return pattern.matcher(nickName);
    }

    /**
     * The checkbox state is read directly in submit, so nothing happens on change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.complete:
                submit();
                break;
            case R.id.user_icon_layout:
                onUserIconClick();
                break;
            case R.id.use_private_policy:
                openPrivatePolicy();
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submit()
    {
        // Checks run in order: empty nickname, unticked policy, no network. The first that fails
        // shows its toast and nothing is sent.
        if (ViewUtils.isEmpty(nickNameEdit))
        {
            Toast.makeText(this, R.string.user_name_cannot_be_null, Toast.LENGTH_SHORT).show();
        }
        else
        {
            String nickName = nickNameEdit.getText().toString();
            if (!privatePolicyCheck.isChecked())
            {
                Toast.makeText(this, R.string.please_agree_the_policy, Toast.LENGTH_SHORT).show();
            }
            else if (!NetworkUtils.isNetworkAvailable(this))
            {
                Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
            else
            {
                UpdateUserDataRequest req = new UpdateUserDataRequest();
                req.accessToken = accessToken;
                req.userId = userId;
                req.nickName = nickName;
                // gender is sent as its decimal string, so 1 becomes "1".
                req.gender = "" + gender;
                // Dismissing first hides a dialog still showing from an earlier submit before its
                // message is replaced and it is shown again.
                progressDialog6.dismiss();
                progressDialog6.setMessage(getString(R.string.commiting_data));
                progressDialog6.show();
                // The commit runs off the main thread and receives this activity together with the
                // filled request.
                VGOApplication.getInstance().getThreadPool().execute(new CommitUserDataRunnable(this, req));
            }
        }
    }

    /**
     * 点击更换头像
     */
    private void onUserIconClick()
    {
        showPopupWindow();
    }

    /**
     * 打开隐私协议
     */
    private void openPrivatePolicy()
    {
        startActivity(new Intent(this, ReadPolicyActivity.class));
    }

    private void showPopupWindow()
    {
        hideKeyboard();
        // Dismissing first resets a window that may still be showing from an earlier tap before it
        // is anchored at the bottom of the root layout.
        popupWindow.dismiss();
        popupWindow.showAtLocation((View) findViewById(R.id.complete_user_data), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard()
    {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                nickNameEdit.getWindowToken(), 0);
    }

    private ChooseIconPopupWindow.ChooseIconListener takePhotoListener = new TakePhotoListener(this);

    private ChooseIconPopupWindow.ChooseIconListener pickPhotoListener = new PickPhotoListener(this);

    /**
     *  关闭底部图片选择框
     */
    final void dismissPopupWindow()
    {
        popupWindow.dismiss();
    }

    private final int REQUEST_CROP = 10;
    /**
     * Both codes are compared with requestCode in onActivityResult.
     */
    private final int REQUEST_PICK = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is not consulted; handleImageResult returns early when data is null. Any
        // exception is logged under TAG, and the current icon stays.
        if (REQUEST_PICK == requestCode)
        {
            try
            {
                handleImageResult(data); // 对图片进行处理显示在imgView中
            }
            catch (Exception e)
            {
                Log.e(TAG, "onActivityResult get img error...", e);
            }
        }
        else if (REQUEST_CROP == requestCode)
        {
            try
            {
                startCrop(cropUri); // 系统裁剪图片
            }
            catch (Exception e)
            {
                Log.e(TAG, "onActivityResult zoom img error...", e);
            }
        }
    }

    Uri cropUri;

    /**
     * 系统裁剪图片
     * @param uri
     */
    private void startCrop(Uri uri)
    {
        // Asks the system crop activity for a 1:1 crop at 150x150. It requests both the bitmap in
        // the result through return-data and a JPEG written to cropUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        String fileName = "icon.jpg";
        // cropUri is reset each time to icon.jpg in the external storage root; handleImageResult
        // uses its path when the result carries a bitmap in its extras.
        cropUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false); // face detection
        // Launched with request code 11, the same value as REQUEST_PICK, so its result is handled
        // by handleImageResult.
        startActivityForResult(intent, 11);
    }

    /**
     * Path of the chosen avatar file. handleImageResult sets it and leaves it unchanged when no
     * bitmap is obtained.
     */
    String iconPath;

    /**
     * Handles two result shapes. The first is a Uri in getData(), decoded through MediaStore. The
     * second, with no Uri, is a bitmap in the "data" extra, as the crop activity returns with
     * return-data. A file-scheme Uri supplies the path directly; other Uris are saved to
     * tempIcon.jpg in the temp directory.
     */
    private void handleImageResult(Intent data)
    {
        if (data != null)
        {
            Uri uri = data.getData();
            if (uri != null)
            {
                try
                {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    if (bitmap != null)
                    {
                        userIcon.setImageBitmap(bitmap);
                        if ("file".equals(uri.getScheme()))
                        {
                            iconPath = uri.getPath();
                        }
                        else
                        {
                            iconPath = FileUtils.saveBitmap(bitmap, PathUtils.getTempDir(getApplicationContext()),
                                    "tempIcon.jpg"); // 图片保存在本地
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Bundle extras = data.getExtras();
                if (extras != null)
                {
                    Bitmap bitmap = extras.getParcelable("data");
                    if (bitmap != null)
                    {
                        userIcon.setImageBitmap(bitmap);
                        // When cropUri is set, the crop output file is used as the path instead of
                        // saving the extra bitmap again.
                        if (cropUri != null)
                        {
                            iconPath = cropUri.getPath();
                        }
                        else
                        {
                            iconPath = FileUtils.saveBitmap(bitmap, PathUtils.getTempDir(getApplicationContext()),
                                    "tempIcon.jpg"); // 图片保存在本地
                        }
                    }
                }
            }
            Logger.warn(TAG, "final path : " + iconPath);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        boolean retValue = false;
        // Back is consumed by returning true with a toast, so it never closes this screen; other
        // keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            Toast.makeText(this, R.string.please_complete_user_data, Toast.LENGTH_SHORT).show();
            retValue = true;
        }
        else
        {
            retValue = super.onKeyDown(keyCode, event);
        }

        return retValue;
    }

    @Override
    protected void onDestroy()
    {
        // Closes the popup and progress dialog, then drops any messages still queued on handler.
        super.onDestroy();
        dismissPopupWindow();
        progressDialog6.dismiss();
        handler.removeCallbacksAndMessages(null);

        // A cancelled Volley request does not deliver its response, so AvatarLoadListener is not
        // called after destruction.
        if (avatarRequest != null)
        {
            avatarRequest.cancel();
            avatarRequest = null;
        }
    }
}
