package com.cn21.vgo.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.volley.toolbox.ImageLoader;
import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.UserEditReq;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.ui.VideoUploadActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.UrlSigner;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.ChooseIconPopupWindow;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 编辑个人资料：头像、昵称、性别和简介。保存时先把新头像传到云盘，再把资料连同头像的云盘文件ID
 * 提交到服务器，成功后写回本地的用户信息。
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener {
	private static final String UPDATE_URL = "http://api.example/api/v1/user/update.do?";
	private static final int MAX_NAME_LENGTH = 20;
	private static final int REQUEST_ICON = 10;

	private PublicTitlebar titlebar;
	private EditText nickNameEdit;
	private EditText introEdit;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	private SharedPreferences prefs;
	private boolean saving;
	private ImageView avatarView;
	private ImageLoader.ImageContainer avatarLoad;
	private ChooseIconPopupWindow popupWindow;
	/** Where the camera writes its photo. */
	private Uri cameraUri;
	/** The picked picture, saved as a JPEG; null while the avatar is unchanged. */
	private String iconPath;
	/** The icon url the server answers the update with. */
	private String iconUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit);
		prefs = AppPrefs.getPrefs();
		initTitlebar();
		initViews();
	}

	private void initTitlebar() {
		titlebar = (PublicTitlebar) findViewById(R.id.pt_title);
		titlebar.setmImbLeft(R.drawable.ic_title_back, this);
		titlebar.setmImbRight(0, null);
		titlebar.setBtnRight("保存", this);
		titlebar.setMTvMessage("编辑资料", 17);
	}

	/**
	 * Fills the form from the stored user info. Gender 0 is female, every other value shows as
	 * male until the user picks.
	 */
	private void initViews() {
		nickNameEdit = (EditText) findViewById(R.id.et_edit_username_input);
		introEdit = (EditText) findViewById(R.id.et_edit_userintro_input);
		maleButton = (RadioButton) findViewById(R.id.rb_edit_gender_male);
		femaleButton = (RadioButton) findViewById(R.id.rb_edit_gender_female);
		findViewById(R.id.btn_edit_username_delete).setOnClickListener(this);
		findViewById(R.id.ll_edit_avatar).setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.iv_edit_avatar);
		avatarLoad = VolleyFactory.createBatchImageLoader(getApplicationContext()).get(
				prefs.getString(AppPrefs.KEY_USER_ICON_URL, ""),
				ImageLoader.getImageListener(avatarView, R.drawable.ic_avatar, R.drawable.ic_avatar));
		popupWindow = new ChooseIconPopupWindow(this, new ChooseIconPopupWindow.ChooseIconListener() {
			@Override
			public void onSelect() {
				popupWindow.dismiss();
				cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQUEST_ICON);
			}
		}, new ChooseIconPopupWindow.ChooseIconListener() {
			@Override
			public void onSelect() {
				popupWindow.dismiss();
				cameraUri = null;
				startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_ICON);
			}
		});

		nickNameEdit.setText(prefs.getString("nickName", ""));
		introEdit.setText(prefs.getString("user_intro", ""));
		if (prefs.getInt("user_gender", 1) == 0) {
			femaleButton.setChecked(true);
		} else {
			maleButton.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_public_title_left:
			finish();
			break;
		case R.id.btn_edit_username_delete:
			nickNameEdit.setText("");
			break;
		case R.id.btn_public_title_right:
			save();
			break;
		case R.id.ll_edit_avatar:
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * The picked (or photographed) picture shows in the avatar row and is kept as a JPEG for the
	 * upload; the camera leaves its photo in cameraUri when it answers without data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_ICON || resultCode != RESULT_OK) {
			return;
		}
		Uri uri = data != null && data.getData() != null ? data.getData() : cameraUri;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				avatarLoad.cancelRequest();
				avatarView.setImageBitmap(bitmap);
				iconPath = FileUtils.saveBitmap(bitmap, PathUtils.getTempDir(this), "tempIcon.jpg");
			}
		} catch (Exception e) {
			Logger.warn(className, "read picked icon failed: " + e);
		}
	}

	/**
	 * Checks the input and sends it. A save in progress ignores further taps.
	 */
	private void save() {
		if (saving) {
			return;
		}
		String nickName = nickNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			showToast(R.string.user_name_cannot_be_null);
			return;
		}
		if (!Pattern.matches("[-\u4e00-\u9fa5\\w]+", nickName)) {
			showToast(R.string.please_input_correct_name);
			return;
		}
		if (getNickNameLength(nickName) > MAX_NAME_LENGTH) {
			showToast(R.string.user_name_too_long);
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(R.string.network_unavailable);
			return;
		}

		final UserEditReq req = new UserEditReq(prefs.getString("accessToken", ""));
		req.setUserId(prefs.getString("userId", ""));
		req.setNickName(nickName);
		req.setIntro(introEdit.getText().toString().trim());
		req.setGender(femaleButton.isChecked() ? 0 : 1);

		saving = true;
		final String path = iconPath;
		final String account = prefs.getString(AppPrefs.KEY_USER_NAME, "");
		showProgressDialog("", getString(path != null ? R.string.uploading_avatar : R.string.uploading_user_data),
				false, false, null);
		VGOApplication.runInBackground(new Runnable() {
			@Override
			public void run() {
				if (path != null) {
					uploadIcon(account, path, req);
				}
				// An avatar that did not reach the cloud drive stops the save.
				final BaseResult result = path != null && req.getIconCloudId() == null ? null : submit(req);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onSaved(req, result);
					}
				});
			}
		});
	}

	/**
	 * Worker thread: puts the picture on the cloud drive as the upload screen puts a cover there,
	 * and sets its cloud id on the request; a failure leaves the id unset.
	 */
	private void uploadIcon(String account, String path, UserEditReq req) {
		try {
			req.setIconCloudId(String.valueOf(
					VideoUploadActivity.uploadToCloud(VideoUploadActivity.openEdrive(this, account), path).getId()));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.setMessage(getString(R.string.uploading_user_data));
				}
			});
		} catch (Exception e) {
			Logger.warn(className, "upload icon failed: " + e);
		}
	}

	/**
	 * Posts the edit; null when the request or the parsing fails.
	 */
	private BaseResult submit(UserEditReq req) {
		try {
			// Unset text fields print as "null"; they are sent empty.
			String body = req.toString().replace("null", "");
			HttpPost httpPost = HttpExecutor.createPost(UPDATE_URL, new StringEntity(UrlSigner.sign(body), "UTF-8"));
			String json = HttpExecutor.getInstance().executeForString(httpPost);
			if (!TextUtils.isEmpty(json)) {
				iconUrl = new Gson().fromJson(json, UserInfo.class).userIcon;
				return new Gson().fromJson(json, BaseResult.class);
			}
		} catch (Exception e) {
			Logger.warn(className, "update user failed: " + e);
		}
		return null;
	}

	/**
	 * Result 0 stores the new values under the keys the personal page reads (with a new avatar the
	 * icon url the server answers) and closes the screen; anything else keeps the form open with
	 * the server's message.
	 */
	private void onSaved(UserEditReq req, BaseResult result) {
		saving = false;
		dismissProgressDialog();
		if (isFinishing()) {
			return;
		}
		if (result != null && result.getResult() == 0) {
			SharedPreferences.Editor editor = prefs.edit().putString("nickName", req.getNickName())
					.putString("user_intro", req.getIntro()).putInt("user_gender", req.getGender());
			if (req.getIconCloudId() != null) {
				editor.putString(AppPrefs.KEY_USER_ICON_URL, iconUrl);
			}
			editor.commit();
			showToast(R.string.update_user_info_success);
			finish();
		} else if (iconPath != null && req.getIconCloudId() == null) {
			showToast(R.string.load_user_icon_failed);
		} else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
			showToast(result.getMsg());
		} else {
			showToast(R.string.update_user_info_failed);
		}
	}

	/**
	 * 昵称长度，中文按两个计算
	 */
	private int getNickNameLength(String nickName) {
		int count = 0;
		for (int i = 0; i < nickName.length(); i++) {
			count += nickName.substring(i, i + 1).matches("[\u4e00-\u9fa5]") ? 2 : 1;
		}
		return count;
	}
}
