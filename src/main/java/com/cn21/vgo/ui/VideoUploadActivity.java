package com.cn21.vgo.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn21.edrive.EdriveSDKGlobal;
import com.cn21.edrive.sdk.EdriveException;
import com.cn21.edrive.sdk.EdriveOpen;
import com.cn21.edrive.sdk.entity.AppVerifyBO;
import com.cn21.edrive.sdk.entity.EdriveFile;
import com.cn21.edrive.sdk.entity.UploadFile;
import com.cn21.util.MetaDataUtil;
import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.req.CreateVideoReq;
import com.cn21.vgo.bean.resp.EventResp;
import com.cn21.vgo.db.table.TableVideoDraft;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AdPrefs;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.UrlSigner;
import com.cn21.vgo.widget.DetailsPopupWindow;
import com.cn21.vgo.widget.MaxGrantDialog;
import com.cn21.vgo.widget.wheel.WheelView;
import com.cn21.vgoshixin.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 视频发布页：填写描述、标签、价格和最大打赏额，选择封面和同步分享的微博，然后把封面和视频
 * 上传到云盘（先建上传、传数据、再提交），再用云盘文件ID创建视频。发布失败或离开页面时内容存入
 * 草稿箱（表video_draft），草稿箱用extra "DraftBox"把草稿重新打开到这里。
 */
public class VideoUploadActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	final String TAG = getClass().getSimpleName();

	private static final String CREATE_VIDEO_URL = "http://service.example/api/v1/video/create.do?";
	/** Cloud-drive environment, the host keys of edrive_conf.xml. */
	private static final String EDRIVE_ENV = "release";
	private static final int REQUEST_PICK_COVER = 100;
	private static final int MSG_UPLOADED = 1;
	private static final int MSG_PROGRESS = 2;

	/** Tag picked in LabelActivity, read back in onResume. */
	static String selectedTag;

	/**
	 * Prices in coins per view. A negative price gives the viewer coins, a positive one charges
	 * the viewer, 0 is free.
	 */
	final String[] coinOptions = { "-5", "-4", "-3", "-2", "-1", "0", "1", "2", "3", "4", "5" };
	/** One map per option: "coin" is the option, "isColor" is false only for the current one. */
	List<Map<String, Object>> coinData;
	/**
	 * The price wheel. coinWheel and wheelView are the same wheel: the change listener follows
	 * every step, the scroll listener takes the item it comes to rest on.
	 */
	WheelView coinWheel;
	WheelView wheelView;
	WheelAdapter coinAdapter;
	CoinAdapter wheelAdapter;
	boolean scrolling;
	/** Set while the wheel is moved by code, so the change listener leaves it alone. */
	boolean ignoreChange;
	/** The chosen price, one of coinOptions. */
	String coinValue = "0";
	String selectedCoin;
	/** The user's coin balance, shown with a gift price. */
	String coinPrefix;
	PopupWindow popupWindow;
	View coinLayout;
	TextView coinTextView;
	TextView priceTextView;
	/** Largest reward a viewer may give, 0 for no limit. */
	int bitrate;
	TextView bitrateText;
	CheckBox qqCheckBox;
	CheckBox weiboCheckBox;
	/** true when the video is to be shared to Tencent weibo, which then is authorized. */
	boolean qqBound;
	/** true when the video is to be shared to Sina weibo, which then is authorized. */
	boolean weiboBound;
	DetailsPopupWindow actionDialog;
	/** The video the cover is picked from. */
	String coverPicPath;

	Handler handler = new VideoUploadHandler(this);
	private UploadCallback uploadCallback = new UploadCallback(this);
	private View.OnClickListener coinOptionListener = new CoinOptionClickListener(this);

	private String videoPath;
	private String imgPath;
	private ImageView coverView;
	private EditText descriptionEdit;
	private Button tagButton;
	private UMSocialService socialService;
	/** Row of the draft being edited, -1 until the content is stored as a draft. */
	private int draftId = -1;
	private boolean uploading;
	/** Set when the screen goes away during an upload; the upload then reports nothing. */
	private volatile boolean uploadCancelled;
	private EdriveFile coverFile;
	private EdriveFile videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_editor);
		if (!initData()) {
			showToast(R.string.video_not_exist);
			finish();
			return;
		}
		initCoinData();
		initViews();
		initSocial();
	}

	/**
	 * Takes the video and cover from FastPreviewActivity ("videoPath", "imgPath") or from the draft
	 * passed as "DraftBox". False when the video file is missing.
	 */
	private boolean initData() {
		Intent intent = getIntent();
		selectedTag = null;
		if (intent.hasExtra("DraftBox")) {
			TableVideoDraft.VideoDraft draft = (TableVideoDraft.VideoDraft) intent.getSerializableExtra("DraftBox");
			draftId = draft.get_id();
			videoPath = draft.getVideoName();
			imgPath = draft.getPicName();
			coinValue = String.valueOf(draft.getFeePrice());
			selectedTag = draft.getTag();
		} else {
			videoPath = intent.getStringExtra("videoPath");
			imgPath = intent.getStringExtra("imgPath");
		}
		coverPicPath = videoPath;
		coinPrefix = String.valueOf(AppPrefs.getPrefs().getInt("coin_count", 0));
		return videoPath != null && new File(videoPath).exists();
	}

	private void initCoinData() {
		coinData = new ArrayList<Map<String, Object>>();
		int current = indexOfCoin(coinValue);
		for (int i = 0; i < coinOptions.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("coin", coinOptions[i]);
			item.put("isColor", i != current);
			coinData.add(item);
		}
		// A draft price that is no option any more falls back to free.
		coinValue = coinOptions[current];
	}

	/**
	 * Index of the option, or the index of "0" for a value that is not an option.
	 */
	private int indexOfCoin(String coin) {
		int free = 0;
		for (int i = 0; i < coinOptions.length; i++) {
			if (coinOptions[i].equals(coin)) {
				return i;
			}
			if ("0".equals(coinOptions[i])) {
				free = i;
			}
		}
		return free;
	}

	private void initViews() {
		findViewById(R.id.btn_video_editor_calcal).setOnClickListener(this);
		findViewById(R.id.btn_video_editor_determine).setOnClickListener(this);
		descriptionEdit = (EditText) findViewById(R.id.et_video_editor_description);
		coverView = (ImageView) findViewById(R.id.iv_upload_cover);
		coverView.setOnClickListener(new CoverPickClickListener(this));
		tagButton = (Button) findViewById(R.id.btn_upload_add_label);
		tagButton.setOnClickListener(this);
		priceTextView = (TextView) findViewById(R.id.btn_upload_payment);
		priceTextView.setOnClickListener(this);
		bitrateText = (TextView) findViewById(R.id.btn_max_payment);
		bitrateText.setOnClickListener(this);
		bitrateText.setText("不限");
		coinLayout = findViewById(R.id.ll_upload_coin);
		coinTextView = (TextView) findViewById(R.id.tv_upload_coin);
		qqCheckBox = (CheckBox) findViewById(R.id.cb_upload_qq);
		weiboCheckBox = (CheckBox) findViewById(R.id.cb_upload_weibo);

		if (imgPath != null && new File(imgPath).exists()) {
			coverView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
		}
		TableVideoDraft.VideoDraft draft = (TableVideoDraft.VideoDraft) getIntent().getSerializableExtra("DraftBox");
		if (draft != null) {
			descriptionEdit.setText(draft.getDescription());
			// A share choice is restored only while the platform is still authorized.
			if (draft.getShareSinaWeibo() == 1 && com.umeng.socialize.utils.j.a(this, SHARE_MEDIA.SINA)) {
				weiboCheckBox.setChecked(true);
				weiboBound = true;
			}
			if (draft.getShareTencentWeibo() == 1 && com.umeng.socialize.utils.j.a(this, SHARE_MEDIA.TENCENT)) {
				qqCheckBox.setChecked(true);
				qqBound = true;
			}
		}
		// Attached after the restore, so restoring starts no authorization.
		qqCheckBox.setOnCheckedChangeListener(this);
		weiboCheckBox.setOnCheckedChangeListener(this);

		initCoinPopup();
		// Shows the initial price the same way the popup's OK button does.
		coinOptionListener.onClick(priceTextView);

		actionDialog = new DetailsPopupWindow(this);
		actionDialog.setRemindText(true, "视频还未发布，已保存到草稿箱");
		actionDialog.setOperationText(false, "");
		actionDialog.addButtons(new String[] { "返回编辑", "立即发布", "返回首页" }, new ActionDialogClickListener(this));
	}

	private void initCoinPopup() {
		View content = View.inflate(this, R.layout.layout_upload_coin_dialog, null);
		coinWheel = (WheelView) content.findViewById(R.id.wv_upload_coin);
		wheelView = coinWheel;
		coinAdapter = new WheelAdapter(this, coinData);
		wheelAdapter = coinAdapter;
		coinWheel.setViewAdapter(coinAdapter);
		coinWheel.addScrollingListener(new CoinWheelListener(this));
		wheelView.addChangingListener(new WheelChangeListener(this));
		content.findViewById(R.id.btn_upload_ok).setOnClickListener(coinOptionListener);

		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.UploadPouoWindow);
		// A background lets a touch outside or the back key close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		// coinValue already follows the wheel, so closing the popup any way applies the price too.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				coinOptionListener.onClick(priceTextView);
			}
		});
	}

	private void initSocial() {
		socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
		socialService.c().a(new com.umeng.socialize.sso.i());
		socialService.c().a(new com.umeng.socialize.sso.n());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(selectedTag)) {
			tagButton.setText(selectedTag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_video_editor_calcal:
			showActionDialog();
			break;
		case R.id.btn_video_editor_determine:
			startUpload();
			break;
		case R.id.btn_upload_add_label:
			startActivitySlideLeft(new Intent(this, LabelActivity.class));
			break;
		case R.id.btn_upload_payment:
			showCoinPopup();
			break;
		case R.id.btn_max_payment:
			MaxGrantDialog grantDialog = new MaxGrantDialog(this, new BitrateChangeListener(this));
			grantDialog.setMaxCoin(bitrate > 0 ? bitrate : 10);
			grantDialog.show();
			break;
		default:
			break;
		}
	}

	private void showCoinPopup() {
		hideKeyboard();
		ignoreChange = true;
		coinWheel.setCurrentItem(indexOfCoin(coinValue));
		ignoreChange = false;
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Sharing needs the platform's authorization: a box ticked without it is unticked again and
	 * the authorization starts; ThirdPartyAuth(Check)Listener ticks it once granted.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		boolean tencent = buttonView == qqCheckBox;
		SHARE_MEDIA platform = tencent ? SHARE_MEDIA.TENCENT : SHARE_MEDIA.SINA;
		if (!isChecked) {
			if (tencent) {
				qqBound = false;
			} else {
				weiboBound = false;
			}
		} else if (com.umeng.socialize.utils.j.a(this, platform)) {
			if (tencent) {
				qqBound = true;
				VGOApplication.trackEvent(this, R.string.stid_shoot_share_to_tencent_weibo);
			} else {
				weiboBound = true;
				VGOApplication.trackEvent(this, R.string.stid_shoot_share_to_sina_weibo);
			}
		} else {
			buttonView.setChecked(false);
			if (tencent) {
				socialService.a(this, platform, new ThirdPartyAuthCheckListener(this));
			} else {
				socialService.a(this, platform, new ThirdPartyAuthListener(this));
			}
		}
	}

	/**
	 * Leaving the screen keeps the content as a draft first, then asks where to go.
	 */
	private void showActionDialog() {
		if (uploading) {
			return;
		}
		hideKeyboard();
		saveDraft();
		actionDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showActionDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_COVER && resultCode == RESULT_OK && data != null) {
			String picked = data.getStringExtra("imgPath");
			// A frame the picker could not save leaves the cover as it was.
			if (picked != null && new File(picked).exists()) {
				// The picker always writes the same cache file, so the cover is copied next to the
				// video, where a draft can still find it later.
				String cover = videoPath + ".cover.jpg";
				imgPath = FileUtils.copyFileTo(picked, cover) ? cover : picked;
			}
			Bitmap bitmap = data.getParcelableExtra("cover");
			if (bitmap == null && imgPath != null) {
				bitmap = BitmapFactory.decodeFile(imgPath);
			}
			if (bitmap != null) {
				coverView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Publishing needs a login; without one the sign-in opens and the user publishes again after
	 * it. Otherwise the cover and the video go to the cloud drive on a worker thread.
	 */
	final void startUpload() {
		final String accessToken = AppPrefs.getPrefs().getString("accessToken", "");
		if (TextUtils.isEmpty(accessToken)) {
			showToast("发布视频需要先登录");
			new LoginManager(this).login(new UserInfoFailureCallback(this));
			return;
		}
		if (uploading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(R.string.network_unavailable);
			return;
		}
		if (imgPath == null || !new File(imgPath).exists()) {
			showToast("请选择视频封面");
			return;
		}
		hideKeyboard();
		uploading = true;
		showProgressDialog("", "正在准备上传...", false, false, null);
		final String account = AppPrefs.getPrefs().getString("userName", "");
		VGOApplication.runInBackground(new Runnable() {
			@Override
			public void run() {
				uploadFiles(account);
			}
		});
	}

	/**
	 * Worker thread: uploads the cover, then the video, and reports the video's cloud id as
	 * MSG_UPLOADED (arg1 -1 when the screen has gone meanwhile). A failure ends the upload through
	 * the callback with no result.
	 */
	private void uploadFiles(String account) {
		try {
			EdriveOpen edrive = openEdrive(this, account);
			handler.obtainMessage(MSG_PROGRESS, "正在上传视频封面...").sendToTarget();
			coverFile = uploadToCloud(edrive, imgPath);
			if (uploadCancelled) {
				handler.obtainMessage(MSG_UPLOADED, -1, 0).sendToTarget();
				return;
			}
			handler.obtainMessage(MSG_PROGRESS, "正在上传视频...").sendToTarget();
			videoFile = uploadToCloud(edrive, videoPath);
			handler.obtainMessage(MSG_UPLOADED, uploadCancelled ? -1 : 0, 0, String.valueOf(videoFile.getId()))
					.sendToTarget();
		} catch (Exception e) {
			Logger.warn(TAG, "upload to cloud drive failed: " + e);
			uploadCallback.onResult(null, null);
		}
	}

	/**
	 * The cloud drive is opened with the app's key pair and a drive token issued for the user's
	 * account (also for the avatar UserEditActivity uploads).
	 */
	public static EdriveOpen openEdrive(Context context, String account) throws Exception {
		EdriveOpen edrive = new EdriveOpen(EDRIVE_ENV);
		AppVerifyBO appVerify = new AppVerifyBO(MetaDataUtil.getMetaString(context, "21cn_apikey"),
				MetaDataUtil.getMetaString(context, "21cn_secretkey"));
		edrive.setAppVerify(appVerify);
		String token = edrive.getAccessTokenByAccount(account);
		appVerify.setAccessToken(new JSONObject(token).getString("accessToken"));
		return edrive;
	}

	/**
	 * Creates the upload, sends the file's data and commits it; returns the committed file.
	 */
	public static EdriveFile uploadToCloud(EdriveOpen edrive, String path) throws Exception {
		File file = new File(path);
		UploadFile uploadFile = new UploadFile();
		uploadFile.setFileName(file.getName());
		uploadFile.setLocalPath(path);
		uploadFile.setSize(file.length());
		uploadFile.setMd5(edrive.computeMd5(file));
		uploadFile.setLastWrite(new SimpleDateFormat(EdriveSDKGlobal.dateTimePattern, Locale.getDefault())
				.format(new Date(file.lastModified())));
		String created = edrive.createUploadFile(uploadFile);
		uploadFile.setUploadFileId(new JSONObject(created).getLong("uploadFileId"));
		edrive.uploadFileContent(uploadFile, "PUT");
		String committed = edrive.commitUploadFile(uploadFile.getUploadFileId());
		EdriveFile edriveFile = new GsonBuilder().setDateFormat(EdriveSDKGlobal.dateTimePattern).create()
				.fromJson(committed, EdriveFile.class);
		if (edriveFile == null || edriveFile.getId() == null) {
			throw new EdriveException("commit of " + path + " gave no file: " + committed);
		}
		return edriveFile;
	}

	/**
	 * Both files are on the cloud drive: the video is created from their ids on a worker thread.
	 */
	void onVideoUploaded(String videoCloudId) {
		progressDialog.setMessage("正在发布视频...");
		String description = descriptionEdit.getText().toString().trim();
		final CreateVideoReq req = new CreateVideoReq(AppPrefs.getPrefs().getString("accessToken", ""));
		req.setSource(2);
		req.setVideoCloudId(Long.valueOf(videoCloudId));
		req.setThumbPicCloudId(coverFile.getId());
		req.setName(TextUtils.isEmpty(description) ? new File(videoPath).getName() : description);
		req.setMemo(description);
		req.setTags(selectedTag);
		req.setFeeMode(Integer.valueOf(coinValue) == 0 ? Video.VideoData.FEE_MODE_FREE : Video.VideoData.FEE_MODE_FLOW);
		req.setFeePrice(coinValue);
		req.setMaxGrantCoin(bitrate);
		final EdriveFile file = videoFile;
		VGOApplication.runInBackground(new Runnable() {
			@Override
			public void run() {
				uploadCallback.onResult(createVideo(req), file);
			}
		});
	}

	/**
	 * Sends the create request; null when it or its parsing fails.
	 */
	private EventResp createVideo(CreateVideoReq req) {
		try {
			Logger.debug(TAG, req.toString());
			String body = UrlSigner.sign(new PostTool(CREATE_VIDEO_URL).encodeParams(req));
			HttpPost httpPost = HttpExecutor.createPost(CREATE_VIDEO_URL, new StringEntity(body, "UTF-8"));
			String json = HttpExecutor.getInstance().executeForString(httpPost);
			if (!TextUtils.isEmpty(json)) {
				return new Gson().fromJson(json, EventResp.class);
			}
		} catch (Exception e) {
			Logger.warn(TAG, "create video failed: " + e);
		}
		return null;
	}

	/**
	 * The video is out: the draft it came from is removed, a running event is kept for the home
	 * screen's chance popup, the chosen weibos get the news, and the app returns home.
	 */
	private void onPublished(EventResp resp, EdriveFile file) {
		VGOApplication.trackEvent(this, R.string.stid_shoot_publish_video_success);
		Logger.debug(TAG, "published " + (file != null ? file.getName() : videoPath));
		if (draftId >= 0) {
			new TableVideoDraft().delete3(TableVideoDraft.COLUMN_ID + " = ?", new String[] { String.valueOf(draftId) });
			draftId = -1;
		}
		if (resp.getEffective() == 1 && !TextUtils.isEmpty(resp.getPageUrl())) {
			AdPrefs.getPrefs().edit().putString(AdPrefs.KEY_CHANCE_URL, resp.getPageUrl()).commit();
		}
		shareVideo();
		showToast("发布成功");
		VGOApplication.getInstance().dataManager.jumpTo(MainActivity.class);
		finish();
	}

	private void onPublishFailed(String msg) {
		VGOApplication.trackEvent(this, R.string.stid_shoot_publish_video_failed);
		saveDraft();
		showToast((TextUtils.isEmpty(msg) ? "发布失败" : msg) + "，已保存到草稿箱");
	}

	private void shareVideo() {
		String description = descriptionEdit.getText().toString().trim();
		String text = "我发布了新视频" + (TextUtils.isEmpty(description) ? "" : "：" + description);
		UMImage image = new UMImage(this, R.raw.app_share_logo);
		if (weiboBound) {
			SinaShareContent content = new SinaShareContent(text);
			content.a(image);
			socialService.a(content);
			socialService.a(this, SHARE_MEDIA.SINA, new ShareResultListener(this));
		}
		if (qqBound) {
			TencentWbShareContent content = new TencentWbShareContent();
			content.d(text);
			content.a(image);
			socialService.a(content);
			socialService.a(this, SHARE_MEDIA.TENCENT, new ShareResultListener(this));
		}
	}

	/**
	 * Stores the current content as a draft of the logged-in user: a new row the first time, the
	 * same row afterwards.
	 */
	private void saveDraft() {
		int price = Integer.valueOf(coinValue);
		ContentValues values = new ContentValues();
		values.put(TableVideoDraft.COLUMN_UID, AppPrefs.getPrefs().getString("userId", "-1"));
		values.put(TableVideoDraft.COLUMN_PIC_NAME, imgPath != null ? imgPath : "");
		values.put(TableVideoDraft.COLUMN_VIDEO_NAME, videoPath);
		values.put(TableVideoDraft.COLUMN_DESCRIPTION, descriptionEdit.getText().toString().trim());
		values.put(TableVideoDraft.COLUMN_FEE_MODE, price == 0 ? Video.VideoData.FEE_MODE_FREE : Video.VideoData.FEE_MODE_FLOW);
		values.put(TableVideoDraft.COLUMN_FEE_PRICE, price);
		values.put(TableVideoDraft.COLUMN_TAG, selectedTag);
		values.put(TableVideoDraft.COLUMN_SHARE_SINA_WEIBO, weiboBound ? 1 : 0);
		values.put(TableVideoDraft.COLUMN_SHARE_TENCENT_WEIBO, qqBound ? 1 : 0);
		values.put(TableVideoDraft.COLUMN_TIMESTAMP, System.currentTimeMillis());
		TableVideoDraft table = new TableVideoDraft();
		if (draftId >= 0) {
			table.update3(values, TableVideoDraft.COLUMN_ID + " = ?", new String[] { String.valueOf(draftId) });
		} else {
			draftId = (int) table.insert3(values);
		}
	}

	private void hideKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				descriptionEdit.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		uploadCancelled = true;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(null);
			popupWindow.dismiss();
		}
		if (actionDialog != null) {
			actionDialog.dismiss();
		}
		// The dialog is kept, so a progress text still on its way finds it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * End of an upload. onResult is called on a worker thread and hands the result to the UI
	 * thread; a null response means the upload or the create request failed.
	 */
	static class UploadCallback {
		private final VideoUploadActivity activity;

		UploadCallback(VideoUploadActivity activity) {
			this.activity = activity;
		}

		void onResult(EventResp resp, EdriveFile file) {
			activity.handler.post(new UploadResultRunnable(this, resp, file));
		}

		void onResultOnUiThread(EventResp resp, EdriveFile file) {
			// Nothing is left to show once the screen has gone.
			if (activity.uploadCancelled) {
				return;
			}
			activity.uploading = false;
			activity.dismissProgressDialog();
			if (resp != null && resp.getResult() == 0) {
				activity.onPublished(resp, file);
			} else {
				activity.onPublishFailed(resp != null ? resp.getMsg() : null);
			}
		}
	}

	/**
	 * Rows of the price wheel: a negative price reads as a gift, 0 as free, a positive one as a
	 * payment, e.g. "-5" shows 赠送5牛. The current row (isColor false) is drawn in red.
	 */
	class CoinAdapter extends BaseAdapter {
		private final Context context;
		private final List<Map<String, Object>> coins;

		CoinAdapter(Context context, List<Map<String, Object>> coins) {
			this.context = context;
			this.coins = coins;
		}

		@Override
		public int getCount() {
			return coins.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return coins.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_uload_coin, null);
			}
			TextView coinText = (TextView) convertView.findViewById(R.id.tv_uploa_coin);
			int coin = Integer.valueOf(getItem(position).get("coin").toString());
			if (coin < 0) {
				coinText.setText("赠送" + Math.abs(coin) + "牛");
			} else if (coin == 0) {
				coinText.setText("免费");
			} else {
				coinText.setText("支付" + coin + "牛");
			}
			boolean normal = Boolean.valueOf(getItem(position).get("isColor").toString());
			coinText.setTextColor(context.getResources().getColor(normal ? R.color.text_color_gray : R.color.theme_red));
			return convertView;
		}
	}

	/**
	 * The adapter the wheel gets once a scroll has settled; it shows the rows as CoinAdapter does.
	 */
	class WheelAdapter extends CoinAdapter {
		WheelAdapter(Context context, List<Map<String, Object>> coins) {
			super(context, coins);
		}
	}
}
