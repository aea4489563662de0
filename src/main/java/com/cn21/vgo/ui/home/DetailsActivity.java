/*
 * Shows one video's detail page: a header with the owner, counters, fee badge and player, above a
 * pull-to-refresh list that switches between forwards, reviews and rewards. onCreate reads the
 * video and its owner from the launching Intent, builds the header, the input bar and the list,
 * and then loads forwards first. Each user action (forward, review, reward, buy, earn, follow,
 * delete) sends a Volley request. Its outcome comes back as an EventBus event to a matching
 * onEventMainThread method, which filters by receiver or tag. That method then retries after a
 * token-refresh signal, or clears the stored preferences and opens login when the refresh failed.
 * The list requests use forwardReq's reviewFrom value as the marker of which list is shown, and
 * inputMode records which action to resume after a login.
 */
package com.cn21.vgo.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.DetailsReviewAdapter;
import com.cn21.vgo.adapter.RewardsListAdapter;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.BuyReq;
import com.cn21.vgo.bean.req.PersonIndexReq;
import com.cn21.vgo.bean.req.ReviewListReq;
import com.cn21.vgo.bean.req.ReviewReq;
import com.cn21.vgo.bean.req.RewardsListReq;
import com.cn21.vgo.bean.req.RewardsReq;
import com.cn21.vgo.bean.req.ShareDetailReq;
import com.cn21.vgo.bean.req.TransmitReq;
import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.entity.FlowCurrency;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.entity.VideoPlaySum;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.request.BuyVideoRequest;
import com.cn21.vgo.request.DeleteVideoRequest;
import com.cn21.vgo.request.FriendshipCreateRequest;
import com.cn21.vgo.request.FriendshipDestroyRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.GrantCoinRequest;
import com.cn21.vgo.request.OperateScoreRequest;
import com.cn21.vgo.request.RewardsListRequest;
import com.cn21.vgo.request.TransmitRequest;
import com.cn21.vgo.request.VideoAddRequest;
import com.cn21.vgo.request.VideoReviewListRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.ui.user.PersonalActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.ResponseHelper;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.view.TexturePlayer;
import com.cn21.vgo.widget.CircleProgressBar;
import com.cn21.vgo.widget.CoinDialog;
import com.cn21.vgo.widget.DetailsHeaderView;
import com.cn21.vgo.widget.DetailsPopupWindow;
import com.cn21.vgo.widget.KeyboardListenRelativeLayout;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgo.widget.SharePopupWindow;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch handles the header, title bar and send button, and onItemClick receives taps
 * from both the review list and the tag grid.
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * These values serve two fields: inputMode, which handleUserInfo reads to resume the action
	 * that needed a login, and playMode, which playVideo sends once as the play score code.
	 */
	private static final int MODE_NONE = 0;									// null operation
	private static final int MODE_RELAY = 1;								// relay operation
	private static final int MODE_REVIEW = 2;								// review operation
	private static final int MODE_REWARD = 3;							// reward operation
	private static final int MODE_PAY = 4;									// pay operation

	/**
	 * Boolean Intent extra; the delete icon appears only when it is true and the signed-in user id
	 * equals the owner id.
	 */
	public static final String SDI_EXTRA = "sdi";
	/**
	 * Set together with a "vid" extra after a successful delete; -1 is the same value as
	 * Activity.RESULT_OK.
	 */
	public static final int RESULT_SUCCESS = -1;
	/**
	 * Values of the "type" Intent extra, copied into inputType so initInput can open the matching
	 * input box on start.
	 */
	public static final int TYPE_RELAY = 0;								// relay operation
	public static final int TYPE_REVIEW = 1;								// review operation

	Video.VideoData video;  											// video
	UserInfoTable.UserInfoData videoOwner;										// the owner of video
	DetailsHeaderView headerView;								// header view of this page
	PullListView listView;  										// main content of review list view
	View operationBar;   										// operation bar
	private View inputContainer;  								// inputContainer of reviews
	private DetailsReviewAdapter reviewAdapter; 					// adapter for review listview
	private RewardsListAdapter rewardAdapter; 					// adapter for rewards listview

	CircleProgressBar progressBar; 					// indicator of video loading
	private FrameLayout.LayoutParams headerLayoutParams;		// layout params

	/**
	 * Local counters, each incremented on a successful forward, review or reward so the header
	 * buttons update without reloading the video.
	 */
	int transmitCount; 											// number of transmits
	int reviewCount;   											// number of review list
	int awardCount;   											// number of reward list

	/**
	 * Holds "relay", "review" or "give"; sendOut dispatches only the first two.
	 */
	String actionType;											// reply type: relay/review
	int inputMode = MODE_NONE;  								// input mode
	boolean isGiving = false; 									// indicates the state of giving coins

	private String accessToken;
	private boolean isOwner = false; 									// indicates the video belongs to the owner
	/**
	 * Set on the first qualifying playVideo call, so the play score goes out at most once per
	 * activity instance and never for the user's own video.
	 */
	private boolean hasCountedPlay = false; 							// indicates the video play count, false means not counted yet
	/**
	 * Starts at MODE_REWARD; earn playback switches it to MODE_REVIEW and a successful purchase to
	 * MODE_RELAY before playVideo reads it.
	 */
	private int playMode = MODE_REWARD;				// indicate play mode, play promote mode or play earned mode
	// indicate current video is owned by me
	boolean isSelfVideo;

	KeyboardListenRelativeLayout keyboardLayout;
	DetailsPopupWindow menuPopup;
	SharePopupWindow sharePopup;
	View inputLayout;
	EditText inputEdit;
	Button sendButton;
	InputMethodManager inputMethodManager;
	Intent resultIntent;
	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private PublicTitlebar titleBar;
	private FriendshipCreateRequest attentionTask;
	private String toastMessage;
	private int coinCount;

	private TexturePlayer player;
	Handler handler = new ContentShowHandler(this);
	private RewardsListRequest rewardTask;
	private VideoReviewListRequest forwardTask;
	private VideoReviewListRequest reviewTask;
	private RewardsListReq rewardReq;
	private ReviewListReq reviewReq;
	ReviewListReq forwardReq;
	private int loadMode;  // 0: reload; -1: load more
	/**
	 * True for page-1 loads and false for load-more; the failure handlers roll the page number
	 * back only when it is false.
	 */
	private boolean isRefreshing;
	private MediaPlayer.OnCompletionListener playerCompletionListener = new VideoCompletionListener(this);
	private SocializeListeners.SnsPostListener shareListener = new ShareResultListener(this);
	private int inputType = -1;// indicates the input type in the page of details , include TYPE_RELAY, TYPE_REVIEW
	/**
	 * Click handlers for the bottom popup's buttons: paying, forward/review on a tapped row, phone
	 * binding, and reward confirmation.
	 */
	private View.OnClickListener payClickListener = new PopupActionListener(this);

	private View.OnClickListener itemDialogListener = new ReplyModeListener(this);

	private View.OnClickListener bindClickListener = new BindPhoneNavListener(this);

	private View.OnClickListener awardClickListener = new RewardClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must succeed before anything else, because every later step reads video or
		// videoOwner; without them the page shows a toast and closes.
		if (!initData()) {
			showToast(R.string.lack_necessary_params);
			finish();
		} else {
			// This id comparison decides whether score reports for plays, forwards, reviews and
			// rewards are sent; they are skipped on the user's own video.
			isSelfVideo = AppPrefs.getPrefs().getString("userId", "").equals(videoOwner.getId());
			setContentView(R.layout.activity_details);
			// Order matters: initHeader creates headerView and operationBar, which initInput's
			// showInput and cancelAll's list header both use.
			initHeader();
			initInput();
			cancelAll();
			initTitleBar();
			// Registration enables the onEventMainThread callbacks below; onDestroy unregisters.
			de.greenrobot.event.EventBus.getDefault().register(this);
		}
	}

	private void cancelAll() {
		// Adds the header as a non-selectable first row, creates both adapters and the pull
		// listeners, starts the forward list, then prepares the popups, share content and keyboard
		// listener.
		listView = (PullListView) findViewById(R.id.plv_review);
		listView.addHeaderView(headerView, null, false);
		// The token must be read before loadForwards, because the forward request is built with
		// it.
		accessToken = prefs.getString("accessToken", "");
		rewardAdapter = new RewardsListAdapter(this);
		reviewAdapter = new DetailsReviewAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new ReviewRefreshListener(this));
		listView.setOnLoadMoreListener(new ReviewLoadListener(this));

		// 默认显示转发列表
		loadForwards();

		menuPopup = new DetailsPopupWindow(this);
		sharePopup = new SharePopupWindow(this);

		// The share link is the detail endpoint with the video id appended as query parameters;
		// the share popup gets it along with the share result listener.
		PostTool postTool = new PostTool("http://api.example/api/v1/share/detail?");
		ShareDetailReq detailReq = new ShareDetailReq();
		detailReq.setVideoId(video.getId());
		sharePopup.setShareContent(postTool.appendParams(detailReq), shareListener, video.getId());
		// The progress bar sits inside the header and is handed to the player when playVideo
		// creates it.
		progressBar = (CircleProgressBar) headerView.findViewById(R.id.cpb_details_header_percentage);
		keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.detailse_main);
		keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardStateListener(this));
	}

	private void initHeader() {
		// All header setup is in one try block, so an exception stops the remaining header steps
		// but the activity still opens.
		try {
			headerView = new DetailsHeaderView(this);
			operationBar = findViewById(R.id.vv_operation); // 获取操作序列

			// 自适应高度
			headerLayoutParams = (FrameLayout.LayoutParams) headerView.thumbView.getLayoutParams();
			// The height is set to the screen width, e.g. 1080 px on a 1080-px-wide screen, and
			// the same params object goes to both the thumbnail and the video view so they share
			// that height.
			headerLayoutParams.height = DeviceUtils.getScreenWidth(this);
			headerView.thumbView.setLayoutParams(headerLayoutParams);
			headerView.videoView.setLayoutParams(headerLayoutParams);

			// 内容填入
			reviewCount = video.getReviewNum();
			transmitCount = video.getTransmitNum();
			awardCount = video.getAwardNum();
			// Counters come from the video record and are later changed only by local increments.
			headerView.forwardButton.setText(transmitCount + "转发");
			headerView.reviewButton.setText(reviewCount + "评论");
			headerView.rewardsButton.setText(awardCount + "打赏");
			headerView.userNameView.setOnClickListener(this);
			headerView.forwardButton.setOnClickListener(this);
			headerView.reviewButton.setOnClickListener(this);
			headerView.rewardsButton.setOnClickListener(this);
			headerView.iconView.setOnClickListener(this);
			headerView.avatarView.setOnClickListener(this);
			headerView.attentionView.setOnClickListener(this);
			UserInfoTable.UserInfoData user = videoOwner;
			bindUserHeader(user);

			// The delete icon needs both the SDI_EXTRA flag and a stored user id equal to the
			// owner's id; either check alone is not enough.
			boolean isForOwner = getIntent().getBooleanExtra(SDI_EXTRA, false);
			String userId = prefs.getString("userId", "");
			// 判断此视频是否为本人所有
			if (isForOwner && !StringUtils.isEmpty(userId) && userId.equals(user.getId())) {
				isOwner = true;
			}
			if (isOwner) {
				headerView.deleteVideoIcon.setVisibility(View.VISIBLE);
				headerView.deleteVideoIcon.setOnClickListener(this);
			}

			// 内容填入
			String thumbUrl = video.getThumbPicUrl();
			headerView.thumbView.setDefaultImageResId(R.drawable.ic_home_video_bg);
			headerView.thumbView.setImageUrl(thumbUrl, VolleyFactory.createVolleyImageLoader(getApplicationContext()));
			String dateStr = video.getCreateTime();
			// The create time is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as a
			// relative time; an empty value shows the unknown label.
			if (StringUtils.isEmpty(dateStr)) {
				headerView.publishTimeView.setText("未知");
			} else {
				headerView.publishTimeView.setText(DateUtils.timeAgo(DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", dateStr)));
			}
			VideoPlaySum videoPlaySum = video.getVideoPlaySum();
			if (videoPlaySum != null) {
				headerView.playCountView.setText(videoPlaySum.getVvTotal() + "次播放");
			}
			headerView.descView.setText(video.getMemo());

			// 设置赚赏显示
			int money = video.getFeePrice();
			int type = video.getFeeMode();
			// A non-zero fee mode with a negative price is an earn video, shown with its absolute
			// value (e.g. -5 shows 5 on the earn badge). A positive price gets the pay badge, and
			// fee mode 0 or price 0 hides the badge. The negative test must come first because the
			// second branch only checks money != 0.
			if (type != 0 && money < 0) {
				headerView.coinView.setVisibility(View.VISIBLE);
				headerView.coinView.setBackgroundResource(R.drawable.bg_item_home_coin_earn);
				headerView.coinView.setText("赚" + Math.abs(money) + "牛");
			} else if (money != 0 && type != 0) {
				headerView.coinView.setVisibility(View.VISIBLE);
				headerView.coinView.setBackgroundResource(R.drawable.bg_item_home_coin_pay);
				headerView.coinView.setText("付" + Math.abs(money) + "牛");
			} else {
				headerView.coinView.setVisibility(View.GONE);
			}

			// 设置关注按钮
			if (!videoOwner.getId().equals(prefs.getString("userId", ""))) {
				int followMode = user.getRelationshipFlag();
				switch (followMode) {
				case 1:
					headerView.attentionView.setText(R.string.already_attention);
					headerView.attentionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_hook, 0, 0, 0);
					headerView.attentionView.setClickable(false);
					break;
				case 3:
					headerView.attentionView.setText(R.string.attention_each_other);
					headerView.attentionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_hook, 0, 0, 0);
					headerView.attentionView.setClickable(false);
					break;
				default:
					headerView.attentionView.setText(R.string.attention);
					headerView.attentionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_plus, 0, 0, 0);
					break;
				}
			} else {
				headerView.attentionView.setVisibility(View.GONE);
			}
			// Fills the tag grid; the same catch covers it.
			setupTags(headerView.labelGridView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initInput() {
		inputContainer = findViewById(R.id.ll_input);
		inputLayout = inputContainer.findViewById(R.id.ll_details_input);
		inputEdit = (EditText) inputContainer.findViewById(R.id.et_details_input);
		sendButton = (Button) inputContainer.findViewById(R.id.bt_details_send_out);
		sendButton.setOnClickListener(this);
		// Opens the input box on start when a type extra was given; the default -1 matches no
		// case, so the box stays closed. Here the keyboard delay is 1000 ms, against 500 ms from
		// the header buttons.
		switch (inputType) {
		case TYPE_RELAY:
			inputMode = MODE_RELAY;
			sendButton.setText("转发");
			// 判断当前的应用是否已登录 ——start
			if (TextUtils.isEmpty(prefs.getString("accessToken", ""))) {
				goLogin();
			} else {
				VGOApplication.showToast(this, R.string.stid_transponder_video);
				inputEdit.setHint("转发VGO..");
				// 显示输入框
				showInput(1000);
				// 添加标识
				actionType = "relay";
			}// ——end
			break;
		case TYPE_REVIEW:
			inputMode = MODE_REVIEW;
			sendButton.setText("评论");
			// 判断当前的应用是否已登录 ——start
			if (TextUtils.isEmpty(prefs.getString("accessToken", ""))) {
				goLogin();
			} else {
				VGOApplication.showToast(this, R.string.stid_review_video);
				inputEdit.setHint("评论VGO..");
				// 显示输入框
				showInput(1000);
				// 添加标识
				actionType = "review";
			}// ——end
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_public_title_left:
			finish();
			break;
		case R.id.imb_item_home_relay_count:
			// 点击转发item后mode 赋值为1
			inputMode = MODE_RELAY;
			sendButton.setText("转发");
			// 判断当前的应用是否已登录 ——start
			if (TextUtils.isEmpty(prefs.getString("accessToken", ""))) {
				goLogin();
			} else {
				VGOApplication.showToast(this, R.string.stid_transponder_video);
				inputEdit.setHint("转发VGO..");
				// 显示输入框
				showInput(500);
				// 添加标识
				actionType = "relay";
			}// ——end
			break;
		case R.id.imb_item_home_review_count:
			// 点击评论item后mode 赋值为2
			inputMode = MODE_REVIEW;
			sendButton.setText("评论");
			// 判断当前的应用是否已登录 ——start
			if (TextUtils.isEmpty(prefs.getString("accessToken", ""))) {
				goLogin();
			} else {
				VGOApplication.showToast(this, R.string.stid_review_video);
				inputEdit.setHint("评论VGO..");
				// 显示输入框
				showInput(500);
				// 添加标识
				actionType = "review";
			}// ——end
			break;
		case R.id.imb_item_home_coin_count:
			// 点击打赏按钮
			menuPopup.setRemindText(false, "");
			menuPopup.setOperationText(true, "您确定打赏1流量币?");
			menuPopup.addButtons(new String[] { "确定" }, awardClickListener);
			menuPopup.showAtLocation((View) findViewById(R.id.detailse_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.imb_item_home_share_count:
			VGOApplication.showToast(this, R.string.stid_share_video);
			sharePopup.showAtLocation((View) findViewById(R.id.detailse_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// The avatar and the user name both open the owner's page.
		case R.id.iv_details_header_avatar: // 用户头像
			openUserPage(video);
			break;
		case R.id.tv_details_header_user_name:
			openUserPage(video);
			break;
		case R.id.delete_video:
			// 删除视频
			showDeleteDialog();
			break;
		case R.id.btn_details_header_attention:
			// 关注
			requestAttention(video);
			break;
		case R.id.iv_details_header_icon:
			// 图标
			onIconClick();
			break;
		// Switching lists stops playback first, which also restores the cover and the play icon.
		case R.id.btn_details_header_forward: // 转发数量
			VGOApplication.showToast(this, R.string.stid_details_view_transponders);
			if (isPlayerPlaying()) {
				stopPlayer();
			}
			loadForwards();
			break;
		case R.id.btn_details_header_review: // 评论数量
			VGOApplication.showToast(this, R.string.stid_details_view_reviews);
			if (isPlayerPlaying()) {
				stopPlayer();
			}
			loadReviews();
			break;
		case R.id.btn_details_header_rewards: // 打赏数量
			VGOApplication.showToast(this, R.string.stid_details_view_reward);
			if (isPlayerPlaying()) {
				stopPlayer();
			}
			loadRewards();
			break;
		case R.id.bt_details_send_out:
			sendOut();
			break;
		}
	}

	private void showDeleteDialog() {
		// Asks before deleting; nothing happens while video is null.
		if (video != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, 2);
			builder.setTitle(R.string.delete_video);
			builder.setMessage(R.string.sure_to_delete_video);
			builder.setPositiveButton(R.string.ok, new ConfirmDialogListener(this));
			builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
			builder.create().show();
		}
	}

	final void deleteVideo() {
		// Sends accessToken and videoId as a form string. The request is tagged with
		// DELETE_VIDEO_TAG and the video id so the handler can ignore other deletes. The progress
		// dialog shown after enqueueing marks the request as started from this page.
		StringBuilder paramsBuilder = new StringBuilder(64);
		String videoId = video.getId();
		String accessToken = AppPrefs.getPrefs().getString("accessToken", null);
		paramsBuilder.append("accessToken=").append(accessToken);
		paramsBuilder.append("&videoId=").append(videoId);
		DeleteVideoRequest deleteRequest = new DeleteVideoRequest(this, paramsBuilder.toString());
		deleteRequest.setReceiverName(DELETE_VIDEO_TAG);
		deleteRequest.setVideoId(videoId);
		VolleyFactory.getRequestQueue(this).add(deleteRequest);
		showProgressDialog("", getString(R.string.deleting_video), false, false, null);
	}

	public static final String DELETE_VIDEO_TAG = "delete_video";
	public void onEventMainThread(DeleteVideoRequest.DeleteVideoEvent event) {
		// Events for another tag or another video are ignored.
		if (isFinishing() || !event.isForTag(DELETE_VIDEO_TAG) || !video.getId().equals(event.videoId)) {
			return;
		}
		// hadProgress tells whether this page's dialog was still showing; token retries and
		// failure toasts happen only in that case.
		boolean hadProgress = progressDialog != null;
		dismissProgressDialog();
		String message = getString(R.string.delete_video_failed);
		String successMsg = getString(R.string.delete_video_success);
		if (hadProgress && event.error != null) {
			// A refreshed token means the same delete is sent again with the new token.
			if (event.error instanceof GetAccessTokenSuccess) {
				deleteVideo();
			} else if (event.error instanceof GetAccessTokenFailed) {
				showToast(R.string.relogin);
				startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
				AppPrefs.getPrefs().edit().clear().commit();
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
			} else {
				showToast(message);
			}
		} else if (event.result.result != 0) {
			if (hadProgress) {
				showToast(TextUtils.isEmpty(event.result.msg) ? message : event.result.msg);
			}
		} else {
			if (hadProgress) {
				showToast(successMsg);
			}
			// On success the caller receives the deleted id and this page closes.
			setResult(RESULT_SUCCESS, new Intent().putExtra("vid", event.videoId));
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any list row or tag tap opens the same popup offering forward or review for this video.
		menuPopup.setRemindText(false, "");
		menuPopup.setOperationText(false, "");
		menuPopup.addButtons(new String[] { "转发", "评论" }, itemDialogListener);
		menuPopup.showAtLocation((View) findViewById(R.id.detailse_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	void showInput(int timerDelay) {
		// Hiding and then showing resets the input box; its text is cleared and it takes focus in
		// place of the operation bar. The keyboard opens from a task posted timerDelay ms later,
		// e.g. 500 ms from the header buttons.
		if (inputLayout.getVisibility() == View.VISIBLE) {
			inputLayout.setVisibility(View.GONE);
		}
		inputLayout.setVisibility(View.VISIBLE);
		inputEdit.setText("");
		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.requestFocus();
		operationBar.setVisibility(View.GONE);
		new Handler().postDelayed(new ShowKeyboardTask(this), timerDelay); // 显示软键盘
	}

	private void initTitleBar() {
		titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
		titleBar.setmImbLeft(R.drawable.ic_title_back, this);
		titleBar.setmImbRight(0, null);
		titleBar.setMTvMessage("详情页", 17);
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled and EventBus is unregistered before the player is
		// released, so late responses no longer arrive here.
		cancelRequest(attentionTask);
		cancelRequests();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		if (player != null) {
			player.unregisterEventBus();
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	private void hideInput() {
		// hiding soft keyboard
		inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		inputLayout.setVisibility(View.GONE);
	}

	private void setPlayerTouchListener() {
		headerView.videoView.setOnTouchListener(new ToolbarTouchListener(this));
	}

	private boolean initData() {
		// Writes isBinding=true to the stored prefs on every open, then reads the VideoDate parcel
		// and the optional type extra.
		prefs = AppPrefs.getPrefs();
		prefsEditor = prefs.edit();
		prefsEditor.putBoolean("isBinding", true);
		prefsEditor.commit();

		resultIntent = new Intent();
		Intent intent = getIntent();
		if (intent.hasExtra("VideoDate")) {
			video = intent.getParcelableExtra("VideoDate");
			Logger.verbose(className, video.toString());
		}
		if (intent.hasExtra("type")) {
			inputType = intent.getIntExtra("type", -1);
		}
		videoOwner = Video.getVideoSourceUserInfo(video);
		// False when either the video or its source owner is missing, which makes onCreate close
		// the page.
		return video != null && videoOwner != null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-play runs only when the clip is already cached or Wi-Fi is available.
		if ((player != null && player.hasCachedFile()) || NetworkUtils.isWifiAvailable(this)) {
			autoPlayIfAllowed();
		}
		VGOApplication.showToast(this, R.string.stid_details_page);
	}

	private void autoPlayIfAllowed() {
		accessToken = prefs.getString("accessToken", "");
		// 判断视频是否免费
		if (!TextUtils.isEmpty(accessToken) && (video.getFeeMode() == 0 || video.getFeePrice() == 0 || video.getBuy() == true
				|| video.getUserId().equals(prefs.getString("userId", "")))) {
			Logger.debug(className, "auto loop it");
			// 自动播放
			playVideo(true);
		}
	}

	private void onIconClick() {
		// Set first so that if login is needed, handleUserInfo calls this method again afterwards.
		inputMode = MODE_PAY;
		accessToken = prefs.getString("accessToken", "");
		// 判断当前的视频类型，是否免费
		if (video.getFeeMode() != 0 && video.getFeePrice() != 0 && video.getBuy() != true
				&& (!video.getUserId().equals(prefs.getString("userId", "")) ||
						Integer.valueOf(video.getSourceVideoId()).intValue() > 0)) {
			// A positive price means the viewer pays; a negative price means the viewer earns
			// coins.
			if (video.getFeePrice() > 0) {
				// 付牛
				// 判断当前的应用是否已登录 ——start
				if (TextUtils.isEmpty(accessToken)) {
					goLogin();
				}// ——end
				 // 判断是否绑定过手机号 start
				else if (TextUtils.isEmpty(prefs.getString("userName", ""))) {
					menuPopup.addButtons(new String[] { "绑定" }, bindClickListener);
					menuPopup.setRemindText(true, "尚未绑定手机号");
					menuPopup.setOperationText(true, "需要绑定手机号以支付流量币");
					menuPopup.showAtLocation((View) findViewById(R.id.detailse_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}// ——end
				else {
					menuPopup.addButtons(new String[] { "支付" }, payClickListener);
					menuPopup.setRemindText(true, "支付提醒");
					menuPopup.setOperationText(true, "观看完整视频需要支付" + video.getFeePrice() + "流量币");
					menuPopup.showAtLocation((View) findViewById(R.id.detailse_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				// 赚牛
				// 判断当前的应用是否已登录 ——start
				if (TextUtils.isEmpty(accessToken)) {
					goLogin();
				}// ——end
				// 判断是否绑定过手机号 start
				else if (TextUtils.isEmpty(prefs.getString("userName", ""))) {
					menuPopup.addButtons(new String[] { "绑定" }, bindClickListener);
					menuPopup.setRemindText(true, "尚未绑定手机号");
					menuPopup.setOperationText(true, "需要绑定手机号以支付流量币");
					menuPopup.showAtLocation((View) findViewById(R.id.detailse_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}// ——end
				else {
					// Earn playback runs once without looping, and playMode changes first so that
					// the first play reports that code.
					actionType = "give";
					isGiving = true;
					Logger.debug(className, "play earn video");
					playMode = MODE_REVIEW;
					Logger.debug(className, "do not loop it");
					playVideo(false);
				}
			}
		} else {
			Logger.debug(className, "loop it");
			playVideo(true);
		}
	}

	private void sendOut() {
		// Acts only while the input box is visible, and hides it before sending; an empty review
		// therefore leaves the box closed after the toast.
		if (inputLayout.getVisibility() == View.VISIBLE) {
			// 隐藏输入框
			hideInput();
			if ("relay".equals(actionType)) {
				doTransmit();
			} else if ("review".equals(actionType)) {
				doReview();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back key event, both down and up, hides the input and keyboard, and normal back
		// handling still runs afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			hideInput();
		}
		return super.dispatchKeyEvent(event);
	}

	private void cancelRequests() {
		// Every list loader calls this first, so only the next request issued stays in flight.
		if (forwardTask != null) {
			forwardTask.cancel();
			forwardTask = null;
		}
		if (reviewTask != null) {
			reviewTask.cancel();
			reviewTask = null;
		}
		if (rewardTask != null) {
			rewardTask.cancel();
			rewardTask = null;
		}
	}

	private void loadForwards() {
		// Shows the forward list. It highlights the forward button, clears and binds
		// reviewAdapter, and asks for page 1 of 20 rows; forwards and reviews share reviewAdapter.
		cancelRequests();
		listView.setOnFootEmptyTips(getString(R.string.no_transmit));
		loadMode = 0;
		headerView.forwardButton.setTextColor(getResources().getColor(R.color.red));
		headerView.reviewButton.setTextColor(getResources().getColor(R.color.text_color_gray));
		headerView.rewardsButton.setTextColor(getResources().getColor(R.color.text_color_gray));
		listView.showRefreshing(R.string.loading_data);
		reviewAdapter.clear();
		listView.setAdapter(reviewAdapter);
		forwardReq = new ReviewListReq(accessToken);
		forwardReq.setPageNo(1);
		forwardReq.setPageSize(20);
		forwardReq.setVideoId(video.getId());
		// reviewFrom on forwardReq also marks the shown list: 6 for forwards, 0 for reviews, 1 for
		// rewards. The review-list handler reads it to choose the retry request and the failure
		// rollback.
		forwardReq.setReviewFrom(6);
		isRefreshing = true;
		forwardTask = new VideoReviewListRequest(this, forwardReq.toString());
		VolleyFactory.getRequestQueue(this).add(forwardTask);
	}

	private void loadReviews() {
		cancelRequests();
		listView.setOnFootEmptyTips(getString(R.string.no_review));
		loadMode = 0;
		headerView.reviewButton.setTextColor(getResources().getColor(R.color.red));
		headerView.forwardButton.setTextColor(getResources().getColor(R.color.text_color_gray));
		headerView.rewardsButton.setTextColor(getResources().getColor(R.color.text_color_gray));
		listView.showRefreshing(R.string.loading_data);
		reviewAdapter.clear();
		listView.setAdapter(reviewAdapter);
		reviewReq = new ReviewListReq(accessToken);
		reviewReq.setPageNo(1);
		reviewReq.setPageSize(20);
		reviewReq.setVideoId(video.getId());
		reviewReq.setReviewFrom(0);
		// Only the marker is changed on forwardReq; it already exists because cancelAll loaded
		// forwards first.
		forwardReq.setReviewFrom(0);
		isRefreshing = true;
		reviewTask = new VideoReviewListRequest(this, reviewReq.toString());
		VolleyFactory.getRequestQueue(this).add(reviewTask);
	}

	private void loadRewards() {
		cancelRequests();
		listView.setOnFootEmptyTips(getString(R.string.no_reward));
		accessToken = prefs.getString("accessToken", "");
		loadMode = 0;
		headerView.rewardsButton.setTextColor(getResources().getColor(R.color.red));
		headerView.forwardButton.setTextColor(getResources().getColor(R.color.text_color_gray));
		headerView.reviewButton.setTextColor(getResources().getColor(R.color.text_color_gray));
		listView.showRefreshing(R.string.loading_data);
		rewardAdapter.clear();
		listView.setAdapter(rewardAdapter);
		rewardReq = new RewardsListReq(accessToken);
		rewardReq.setPageNo(1);
		rewardReq.setPageSize(20);
		rewardReq.setObjId(Long.valueOf(video.getId()));
		// Rewards are listed by object id (the video id as a long), type 1 and operate type 4,
		// with their own request object.
		rewardReq.setType(1);
		rewardReq.setOperateType(4);
		forwardReq.setReviewFrom(1);
		isRefreshing = true;
		rewardTask = new RewardsListRequest(this, rewardReq.toString());
		VolleyFactory.getRequestQueue(this).add(rewardTask);
	}

	final void reloadReviews() {
		// Restarts the review list at page 1 without changing button colors or the adapter bound
		// to the list, and builds reviewReq on first use.
		cancelRequests();
		loadMode = 0;
		if (reviewReq == null) {
			reviewReq = new ReviewListReq(accessToken);
			reviewReq.setPageSize(20);
			reviewReq.setVideoId(video.getId());
			reviewReq.setReviewFrom(0);
		}
		forwardReq.setReviewFrom(0);
		reviewAdapter.clear();
		reviewReq.setPageNo(1);
		isRefreshing = true;
		forwardTask = new VideoReviewListRequest(this, reviewReq.toString());
		VolleyFactory.getRequestQueue(this).add(forwardTask);
	}

	final void reloadForwards() {
		// Restarts the forward list at page 1 and puts the marker back to 6 so the event handler
		// treats the response as forwards.
		cancelRequests();
		loadMode = 0;
		if (forwardReq == null) {
			forwardReq = new ReviewListReq(accessToken);
			forwardReq.setVideoId(video.getId());
		}
		forwardReq.setReviewFrom(6);
		reviewAdapter.clear();
		forwardReq.setPageNo(1);
		forwardReq.setPageSize(20);
		isRefreshing = true;
		reviewTask = new VideoReviewListRequest(this, forwardReq.toString());
		VolleyFactory.getRequestQueue(this).add(reviewTask);
	}

	final void reloadRewards() {
		// Restarts the reward list at page 1; the reward request is created on first use with the
		// same fields as loadRewards.
		cancelRequests();
		loadMode = 0;
		if (rewardReq == null) {
			rewardReq = new RewardsListReq(accessToken);
			rewardReq.setPageSize(20);
			rewardReq.setObjId(Long.valueOf(video.getId()));
			rewardReq.setType(1);
			rewardReq.setOperateType(4);
		}
		forwardReq.setReviewFrom(1);
		rewardAdapter.clear();
		rewardReq.setPageNo(1);
		isRefreshing = true;
		rewardTask = new RewardsListRequest(this, rewardReq.toString());
		VolleyFactory.getRequestQueue(this).add(rewardTask);
	}

	final void loadMoreReviews() {
		// Asks for the next review page, e.g. page 2 after the first load. isRefreshing is false,
		// so a rejected response steps the page back.
		cancelRequests();
		loadMode = -1;
		if (reviewReq == null) {
			reviewReq = new ReviewListReq(accessToken);
			reviewReq.setPageSize(20);
			reviewReq.setVideoId(video.getId());
			reviewReq.setReviewFrom(0);
		}
		forwardReq.setReviewFrom(0);
		reviewReq.setPageNo(reviewReq.getPageNo() + 1);
		isRefreshing = false;
		forwardTask = new VideoReviewListRequest(this, reviewReq.toString());
		VolleyFactory.getRequestQueue(this).add(forwardTask);
	}

	final void loadMoreForwards() {
		// Next forward page, with the marker set back to 6 so a failure rolls back forwardReq.
		cancelRequests();
		loadMode = -1;
		if (forwardReq == null) {
			forwardReq = new ReviewListReq(accessToken);
			forwardReq.setPageSize(20);
			forwardReq.setVideoId(video.getId());
		}
		forwardReq.setReviewFrom(6);
		forwardReq.setPageNo(forwardReq.getPageNo() + 1);
		isRefreshing = false;
		reviewTask = new VideoReviewListRequest(this, forwardReq.toString());
		VolleyFactory.getRequestQueue(this).add(reviewTask);
	}

	final void loadMoreRewards() {
		// Next reward page; a rejected response rolls rewardReq's page back in onRewardLoadFailed.
		cancelRequests();
		loadMode = -1;
		if (rewardReq == null) {
			rewardReq = new RewardsListReq(accessToken);
			rewardReq.setPageSize(20);
			rewardReq.setObjId(Long.valueOf(video.getId()));
			rewardReq.setType(1);
			rewardReq.setOperateType(4);
		}
		rewardReq.setPageNo(rewardReq.getPageNo() + 1);
		isRefreshing = false;
		rewardTask = new RewardsListRequest(this, rewardReq.toString());
		VolleyFactory.getRequestQueue(this).add(rewardTask);
	}

	public void onEventMainThread(VideoReviewListRequest.VideoReviewListEvent event) {
		// Handles responses for both the forward list and the review list, because both use the
		// same request class.
		if (!event.isForReceiver(this) || isFinishing()) {
			return;
		}
		if (event.error != null) {
			if (event.error instanceof GetAccessTokenSuccess) {
				// 按当前列表类型重发请求
				ReviewListReq retryReq = forwardReq.getReviewFrom() == 6 ? forwardReq : reviewReq;
				retryReq.setAccessToken(prefs.getString("accessToken", ""));
				forwardTask = new VideoReviewListRequest(this, retryReq.toString());
				VolleyFactory.getRequestQueue(this).add(forwardTask);
			} else if (event.error instanceof GetAccessTokenFailed) {
				showToast(R.string.relogin);
				startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
				AppPrefs.getPrefs().edit().clear().commit();
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
			} else {
				ResponseHelper.handleError(this, event.error, true, null);
			}
		} else {
			if (event.reviewList.getResult() != 0) {
				ResponseHelper.showResultMsg(this, event.reviewList.getMsg(), null);
				// The marker decides which page counter to roll back; marker 1 (rewards) rolls
				// back nothing here.
				if (forwardReq.getReviewFrom() == 0) {
					onReviewLoadFailed();
				} else if (forwardReq.getReviewFrom() == 6) {
					onForwardLoadFailed();
				}
			} else {
				ReviewListResp.ReviewListData reviewData = event.reviewList.getReviewListObject();
				if (reviewData != null) {
					PageTurn pageTurn = reviewData.getPageTurn();
					// An empty page disables load-more but still ends the refresh.
					if (reviewData.getList() == null || reviewData.getList().isEmpty()) {
						listView.loadMoreCompleted(false);
					} else {
						reviewAdapter.addReviews(reviewData.getList());
						// Load-more stays on while more pages remain, e.g. page 2 of 5 keeps it
						// on, 5 of 5 turns it off, and a missing page info turns it off.
						listView.loadMoreCompleted(!(pageTurn == null || pageTurn.getCurrentPage() >= pageTurn.getPageCount()));
					}
				}
				listView.refreshCompleted();
			}
		}
	}

	private void onReviewLoadFailed() {
		// Only a load-more failure is undone: a rejected page 3 goes back to 2, so the next
		// load-more asks for 3 again. A refresh keeps page 1.
		if (!isRefreshing) {
			reviewReq.setPageNo(reviewReq.getPageNo() - 1);
		}
		listView.refreshCompleted();
		listView.loadMoreCompleted(false);
	}

	private void onForwardLoadFailed() {
		if (!isRefreshing) {
			forwardReq.setPageNo(forwardReq.getPageNo() - 1);
		}
		listView.refreshCompleted();
		listView.loadMoreCompleted(false);
	}

	private void onRewardLoadFailed() {
		if (!isRefreshing) {
			rewardReq.setPageNo(rewardReq.getPageNo() - 1);
		}
		listView.refreshCompleted();
		listView.loadMoreCompleted(false);
	}

	public void onEventMainThread(RewardsListRequest.RewardsListEvent event) {
		// Same flow as the review-list handler, applied to rewardReq and rewardAdapter.
		if (event.isForReceiver(this) && !isFinishing()) {
			if (event.error != null) {
				if (event.error instanceof GetAccessTokenSuccess) {
					// After a token refresh the same page is asked for again with the new token.
					accessToken = AppPrefs.getPrefs().getString("accessToken", "");
					rewardReq.setAccessToken(accessToken);
					rewardTask = new RewardsListRequest(this, rewardReq.toString());
					VolleyFactory.getRequestQueue(this).add(rewardTask);
				} else if (event.error instanceof GetAccessTokenFailed) {
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
				} else {
					ResponseHelper.handleError(this, event.error, true, null);
				}
			} else {
				if (event.rewards.getResult() != 0) {
					ResponseHelper.showResultMsg(this, event.rewards.getMsg(), null);
					onRewardLoadFailed();
				} else {
					List<FlowCurrency.FlowData> rewardsList = event.rewards.getPageList();
					PageTurn pageTurn = event.rewards.getPageTurn();
					if (rewardsList == null || rewardsList.isEmpty()) {
						listView.loadMoreCompleted(false);
					} else {
						rewardAdapter.addData(rewardsList);
						listView.loadMoreCompleted(!(pageTurn == null || pageTurn.getCurrentPage() >= pageTurn.getPageCount()));
					}
					listView.refreshCompleted();
					// Scrolls to position 2 only after a first-page load (loadMode 0) that
					// returned rows, never after load-more.
					if (rewardsList != null && !rewardsList.isEmpty() && loadMode >= 0) {
						listView.setSelection(2);
					}
				}
			}
		}
	}

	private void doTransmit() {
		// Playback stops first. The comment text is optional, and content is set only when it is
		// non-empty.
		stopPlayer();
		accessToken = prefs.getString("accessToken", "");
		String comment = null;
		if (!TextUtils.isEmpty(inputEdit.getText())) {
			comment = inputEdit.getText().toString();
		}
		showProgressDialog("", "正在转发中,请稍候!", true, true, null);
		toastMessage = "转发成功,后台审核中....";
		TransmitReq req = new TransmitReq(accessToken);
		req.setVideoId(video.getId());
		// toUserId is the signed-in user's own id, not the owner's.
		req.setToUserId(prefs.getString("userId", ""));
		if (!TextUtils.isEmpty(comment)) {
			req.setContent(comment);
		}
		TransmitRequest transmitTask = new TransmitRequest(this, req);
		// The request is tagged with the video id.
		transmitTask.setTag(video.getId());
		VolleyFactory.getRequestQueue(this).add(transmitTask);
	}

	public void onEventMainThread(TransmitRequest.TransmitEvent event) {
		if (event.isForReceiver(this) && !isFinishing()) {
			// The progress dialog closes before any branch, and a retry opens a new one.
			dismissProgressDialog();
			if (event.error != null) {
				if (event.error instanceof GetAccessTokenSuccess) {
					// The retry runs doTransmit again, which reads the input text again.
					doTransmit();
				} else if (event.error instanceof GetAccessTokenFailed) {
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
				} else {
					final String errorMsg = getString(R.string.transmit_failed);
					ResponseHelper.handleError(this, event.error, true, errorMsg);
				}
			} else {
				if (event.result.getResult() != 0) {
					final String message = event.result.getMsg();
					String defaultMsg = getString(R.string.transmit_failed);
					ResponseHelper.showResultMsg(this, message, defaultMsg);
				} else {
					// On success the counter goes up by one locally, the forward list reloads, a
					// background task updates the count, and score code 8 is sent unless this is
					// the user's own video.
					transmitCount++;
					headerView.forwardButton.setText(transmitCount + "转发");
					loadForwards();
					showToast(R.string.transmit_success);
					VGOApplication.runInBackground(new TransmitNumUpdateTask(this));
					if (!isSelfVideo) {
						OperateScoreRequest.sendOperateScore(this, 8, video.getId());
					}
				}
			}
		}
	}

	private void doReview() {
		accessToken = prefs.getString("accessToken", "");
		// An empty input only shows a toast and sends nothing.
		if (TextUtils.isEmpty(inputEdit.getText())) {
			showToast("请输入您要评论的内容!!!");
		} else {
			String comment = inputEdit.getText().toString();
			stopPlayer();
			showProgressDialog("", "正在评论中,请稍后!", true, true, null);
			toastMessage = "评论成功,后台审核中....";
			// 调用接口评论
			ReviewReq req = new ReviewReq(accessToken);
			req.setVideoId(video.getId());
			req.setContent(comment);
			VideoAddRequest reviewTask = new VideoAddRequest(this, req);
			// The video id is also set on the task itself.
			reviewTask.setVideoId(video.getId()); // 设置视频ID
			VolleyFactory.getRequestQueue(this).add(reviewTask);
		}
	}

	public void onEventMainThread(VideoAddRequest.VideoAddEvent event) {
		if (event.isForReceiver(this) && !isFinishing()) {
			dismissProgressDialog();
			if (event.error != null) {
				if (event.error instanceof GetAccessTokenSuccess) {
					doReview();
				} else if (event.error instanceof GetAccessTokenFailed) {
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
				} else {
					ResponseHelper.handleError(this, event.error, true, getString(R.string.review_failed));
				}
			} else {
				if (event.result.getResult() != 0) {
					final String message = event.result.getMsg();
					ResponseHelper.showResultMsg(this, message, getString(R.string.review_failed));
				} else {
					// On success the review count goes up, the review list reloads, and score code
					// 9 is sent for other users' videos.
					reviewCount++;
					headerView.reviewButton.setText(reviewCount + "评论");
					loadReviews();
					showToast(R.string.review_success);
					VGOApplication.runInBackground(new ReviewNumUpdateTask(this));
					if (!isSelfVideo) {
						OperateScoreRequest.sendOperateScore(this, 9, video.getId());
					}
				}
			}
		}
	}

	final void doAward() {
		// Sends one coin from the viewer's bound phone to the owner's account name, with type 2.
		showProgressDialog("", "正在打赏视频,请稍后!", true, true, null);
		// 调用接口设置accessToken
		accessToken = prefs.getString("accessToken", "");
		// 打赏时候，提示
		toastMessage = getString(R.string.award_success);
		RewardsReq req = new RewardsReq(accessToken);
		req.setMobile(prefs.getString("userName", ""));
		req.setToMobile(videoOwner.getAccountName());
		req.setVideoId(video.getId());
		req.setCoin(1);
		req.setType(2); // 设置打赏牛币的标示
		// The grant type comes from the request type: 1 stays 1 and any other value becomes 2. The
		// event handler branches on this byte.
		GrantCoinRequest task = new GrantCoinRequest(this, req.getType() != 1 ? (byte) 2 : (byte) 1, req.toString());
		VolleyFactory.getRequestQueue(this).add(task);
	}

	final void doBuy() {
		// 设置购买视频的accessToken
		accessToken = prefs.getString("accessToken", "");
		showProgressDialog("", "正在购买视频,请稍后!", true, true, null);
		toastMessage = "购买成功!";
		BuyReq req = new BuyReq(accessToken);
		req.setVideoId(video.getId());
		BuyVideoRequest task = new BuyVideoRequest(this, req.toString());
		task.setVideoId(req.getVideoId());
		VolleyFactory.getRequestQueue(this).add(task);
	}

	public void onEventMainThread(BuyVideoRequest.BuyVideoEvent event) {
		if (!event.isForReceiver(this) || isFinishing()) {
			return;
		}
		dismissProgressDialog();
		// The result is checked before the error, so a response body wins over any error in the
		// same event.
		if (event.result != null) {
			if (event.result.getResult() == 0) {
				// The local balance drops by the absolute price and never goes below zero, e.g. 10
				// coins with price 5 leaves 5, and 3 coins with price 5 leaves 0.
				coinCount = prefs.getInt("coin_count", 0)
						- Math.abs(video.getFeePrice());
				if (coinCount < 0) {
					coinCount = 0;
				}
				prefs.edit().putInt("coin_count", coinCount).commit();
				video.setBuy(true);
				Logger.debug(className, "play paid video");
				playMode = MODE_RELAY;
				playVideo(true);
				VGOApplication.runInBackground(new BuyUpdateTask(this));
			} else if ("你已购买过该视频".equals(event.result.getMsg())) {
				video.setBuy(true);
				Logger.debug(className, "buy it before! so loop it");
				playVideo(true);
			} else {
				ResponseHelper.showResultMsg(this, event.result.getMsg(), getString(R.string.buy_video_failed));
			}
		} else if (event.error != null) {
			if (event.error instanceof GetAccessTokenSuccess) {
				doBuy();
			} else if (event.error instanceof GetAccessTokenFailed) {
				showToast(R.string.relogin);
				startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
				AppPrefs.getPrefs().edit().clear().commit();
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
			} else {
				String message = getString(R.string.buy_video_failed);
				ResponseHelper.handleError(this, event.error, true, message);
			}
		}
	}

	final void doEarnCoin() {
		// Earning reverses the direction of a reward: the owner's account gives abs(price) coins
		// to the viewer's phone, with type 1 and therefore grant type 1.
		accessToken = prefs.getString("accessToken", "");
		toastMessage = "恭喜您获得" + Math.abs(video.getFeePrice()) + "流量币";
		RewardsReq req = new RewardsReq(accessToken);
		req.setMobile(videoOwner.getAccountName());
		req.setToMobile(prefs.getString("userName", ""));
		req.setVideoId(video.getId());
		req.setCoin(Math.abs(video.getFeePrice()));
		req.setType(1);
		GrantCoinRequest grantTask = new GrantCoinRequest(this, req.getType() != 1 ? (byte) 2 : (byte) 1,
				req.toString());
		VolleyFactory.getRequestQueue(this).add(grantTask);
	}

	public void onEventMainThread(GrantCoinRequest.GrantCoinEvent event) {
		// handleMsgLocally stops the server message toast when the coin dialog already told the
		// user.
		boolean handleMsgLocally = false;
		Runnable updateTask = null;
		if (!event.isForReceiver(this) || isFinishing()) {
			return;
		}
		dismissProgressDialog();
		if (event.grantCoin != null) {
			if (event.grantCoin.getResult() == 0) {
				// Grant type 2 is a reward and grant type 1 is an earn payout.
				if (event.grantType == 2) {
					onRewardSuccess();
					updateTask = new AwardNumUpdateTask(this);
				} else if (event.grantType == 1) {
					// An earn payout shows the player and lets it play, whatever coin value
					// follows.
					showPlayerOrCover(true);
					// Only a digits-only coin value above zero counts as coins received. Then the
					// dialog opens, the video is marked granted, and abs(price) is added to the
					// local balance.
					if (event.grantCoin.coin != null && TextUtils.isDigitsOnly(event.grantCoin.coin)) {
						try {
							int coin = Integer.parseInt(event.grantCoin.coin);
							if (coin > 0) {
								// 弹出打赏奖励
								new CoinDialog(this, R.style.coin_dialog, toastMessage).show();
								video.setGrant(true);
								coinCount = prefs.getInt("coin_count", 0)
										+ Math.abs(video.getFeePrice());
								prefs.edit().putInt("coin_count", coinCount).commit();
								updateTask = new GrantUpdateTask(this);
								handleMsgLocally = true;
							}
						} catch (Exception err) {
							err.printStackTrace();
						}
					}
					if (!handleMsgLocally && null != event.grantCoin.getMsg()) {
						showToast(event.grantCoin.getMsg());
					}
				}
			} else if (event.grantType == 1) {
				if (null != event.grantCoin.getMsg()) {
					showToast(event.grantCoin.getMsg());
				}
			} else if (event.grantType == 2) {
				if (null != event.grantCoin.getMsg()) {
					showToast(event.grantCoin.getMsg());
				} else {
					showToast(R.string.award_failed);
				}
			}
			if (updateTask != null) {
				VGOApplication.runInBackground(updateTask);
			}
		} else {
			// After a token refresh the request that failed is sent again; other grant types fall
			// through to the generic error handling.
			if (event.error != null) {
				if (event.error instanceof GetAccessTokenSuccess) {
					if (event.grantType == 1) {
						doEarnCoin();
						return;
					}
					if (event.grantType == 2) {
						doAward();
						return;
					}
				} else if (event.error instanceof GetAccessTokenFailed) {
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
					return;
				}
			}
			// Only rewards get a default failure message.
			String message = (event.grantType != 2) ? null : getString(R.string.award_failed);
			ResponseHelper.handleError(this, event.error, true, message);
		}
	}

	private void onRewardSuccess() {
		// Adds one reward and removes one coin from the local balance, with a floor of 0 (e.g. 0
		// stays 0). It then reloads rewards and sends score code 7 for other users' videos.
		awardCount++;
		coinCount = prefs.getInt("coin_count", 0) - 1;
		if (coinCount < 0) {
			coinCount = 0;
		}
		prefs.edit().putInt("coin_count", coinCount).commit();
		headerView.rewardsButton.setText(awardCount + "打赏");
		reloadRewards();
		showToast(R.string.award_success);
		if (!isSelfVideo) {
			OperateScoreRequest.sendOperateScore(this, 7, video.getId());
		}
	}

	private void setupTags(GridView labelView) {
		ArrayAdapter<String> tagAdapter;
		List<String> tags = new ArrayList<String>();
		// 判断标签是否为空
		if (DeviceUtils.hasText(video.getTags())) {
			String tagsData[] = video.getTags().split(",");
			for (int i = 0; i < tagsData.length; i++) {
				tags.add(tagsData[i]);
			}
			tagAdapter = new ArrayAdapter<String>(this, R.layout.item_home_label, R.id.tv_item_labke, tags);
			labelView.setAdapter(tagAdapter);
			labelView.setOnItemClickListener(this);
		} else {
			tags.clear();
			tagAdapter = new ArrayAdapter<String>(this, R.layout.item_home_label, R.id.tv_item_labke, tags);
			labelView.setAdapter(tagAdapter);
		}
	}

	private void playVideo(boolean isLooping) {
		// Plays only when the video has a name and a 360p URL; otherwise only a toast is shown.
		if (video.getName() != null
				&& video.getUrl360p() != null) {
			VGOApplication.showToast(this, R.string.stid_details_play_video);
			setPlayerTouchListener();
			headerView.iconView.setVisibility(View.GONE);
			headerView.coinView.setVisibility(View.GONE);
			VideoPlaySum videoPlaySum = video.getVideoPlaySum();
			if (videoPlaySum != null) {
				// The shown play count is the stored total plus one, e.g. 41 shows 42.
				int playCount = Integer.valueOf(videoPlaySum.getVvTotal()) + 1;
				headerView.playCountView.setText(String.valueOf(playCount) + "次播放");
			}
			headerView.videoView.setBackgroundColor(0);
			headerView.videoView.setFocusable(true);
			headerView.videoView.setFocusableInTouchMode(true);
			// The player is created once and registered on EventBus, and later calls only call
			// setup with a new source.
			if (player == null) {
				player = new TexturePlayer(headerView.videoView, progressBar);
				player.registerEventBus();
				player.setOnCompletionListener(playerCompletionListener);
			}
			player.setup(video.getUrl360p(), video.getId());
			// isLooping is passed on as the autoStart argument of player.play.
			showPlayerOrCover(isLooping);
			// 发送日志，标记用户是第一次发送
			if (!hasCountedPlay && !isSelfVideo) {
				hasCountedPlay = true;
				OperateScoreRequest.sendOperateScore(this, playMode, video.getId());
			}
		} else {
			showToast("参数缺失,不能播放!!");
		}
	}

	public void onEventMainThread(OperateScoreRequest.OperateScoreEvent event) {
		// Shows the server message only for a successful score report with a non-empty message.
		if (event.isForReceiver(this) && event.result != null && event.result.result == 0 && !TextUtils.isEmpty(event.result.msg)) {
			Toast.makeText(this, event.result.msg, Toast.LENGTH_SHORT).show();
		}
	}

	final void goLogin() {
		// Starts login with a callback that holds this activity; the pending action stays in
		// inputMode.
		LoginManager loginManager = new LoginManager(this);
		loginManager.login(new UserInfoCallback(this));
	}

	void handleUserInfo(UserInfo user) {
		// Saves the user and then resumes the action recorded in inputMode; MODE_NONE, the initial
		// value, opens the reward list instead.
		if (user != null) {
			AppPrefs.saveUserInfo(user);
			switch (inputMode) {
			case MODE_NONE: // 加载打赏列表
				loadRewards();
				break;
			case MODE_RELAY: // 转发
				inputEdit.setHint("转发VGO..");
				showInput(500);
				actionType = "relay";
				break;
			case MODE_REVIEW: // 评论
				inputEdit.setHint("评论VGO..");
				showInput(500);
				actionType = "review";
				break;
			case MODE_REWARD:	// 打赏
				doAward();
				break;
			case MODE_PAY: // 图标点击 onIconClick()
				onIconClick();
				break;
			}
		} else {
			Toast.makeText(this, R.string.get_user_info_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the page stops playback and shows the cover again.
		stopPlayer();
	}

	// 播放器视图显示
	final void showPlayerView() {
		ViewUtils.setVisibility(headerView.videoView, View.VISIBLE);
		ViewUtils.setVisibility(headerView.thumbView, View.GONE);
		ViewUtils.setVisibility(headerView.iconView, View.GONE);
	}

	// 视频显示
	private void showPlayerOrCover(boolean autoStart) {
		// Shows the video view. If play returns false, the thumbnail is shown again on top.
		showPlayerView();
		if (player != null) {
			player.setDownloadListener(new LoginStateCallback(this));
			if (!player.play(autoStart)) {
				ViewUtils.setVisibility(headerView.thumbView, View.VISIBLE);
			}
		}
	}

	private void showDetailsView() {
		ViewUtils.setVisibility(headerView.videoView, View.GONE);
		ViewUtils.setVisibility(headerView.thumbView, View.VISIBLE);
		ViewUtils.setVisibility(headerView.iconView, View.VISIBLE);
	}

	boolean isPlayerPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	final void stopPlayer() {
		// Always switches back to the cover and play icon, even when nothing is playing.
		showDetailsView();
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
	}

	final boolean tryResumePlayer() {
		// Pauses only a player that is playing and not paused, returning true; every other state
		// returns false and changes nothing.
		boolean resumed = true;
		if (player != null && player.isPlaying() && !player.isPaused()) {
			player.pause();
		} else {
			resumed = false;
		}
		return resumed;
	}

	private void openUserPage(Video.VideoData video) {
		// The page opened depends on the owner: the user's own id opens the personal page, and any
		// other user opens a detail page with the owner as "extra_data". The video argument is
		// only null-checked.
		if (video != null) {
			UserInfoTable.UserInfoData user = videoOwner;
			String userId = prefs.getString("userId", "");
			if (!StringUtils.isEmpty(userId) && userId.equals(user.getId())) {
				// 跳转到个人中心
				startActivity(new Intent(this, PersonalActivity.class));
			} else {
				// 跳转到非个人中心
				Intent intent = new Intent(this, SelectedDetailedActivity.class);
				intent.putExtra("extra_data", user);
				startActivity(intent);
			}
		}
	}

	// 关注事件请求
	private void requestAttention(Video.VideoData data) {
		// Any earlier follow request is cancelled. The new one is tagged "videolist_att" and
		// carries the owner id, so the handler can ignore other pages' follow events.
		cancelRequest(attentionTask);
		PersonIndexReq req = new PersonIndexReq(prefs.getString("accessToken", ""));
		req.setUserId(videoOwner.getId());
		attentionTask = new FriendshipCreateRequest(this, req.toString());
		attentionTask.setReceiverName("videolist_att");
		attentionTask.setTargetId(videoOwner.getId());
		VolleyFactory.getRequestQueue(this).add(attentionTask);
		showProgressDialog("", getString(R.string.attenting_user), false, false, null);
	}

	public void onEventMainThread(FriendshipCreateRequest.FriendshipCreateEvent event) {
		// Events with another tag or another target user are ignored.
		if (isFinishing() || !event.isForTag("videolist_att")
				|| !videoOwner.getId().equals(event.targetId)) {
			return;
		}
		boolean hadProgress = progressDialog != null;
		dismissProgressDialog();
		String failMsg = getString(R.string.attention_fail);
		String successMsg = getString(R.string.attention_success);
		boolean success = handleAttentionResult(event.error, event.result,
				hadProgress, failMsg, successMsg);
		if (success) {
			// A follow sets flag 1, adds one follower through Video.updateFollowerNum, and
			// disables the button.
			videoOwner.setRelationshipFlag(1);
			String followerCount = videoOwner.getFollowerNum();
			videoOwner.setFollowerNum(Video.updateFollowerNum(followerCount, 1));
			headerView.attentionView.setText(R.string.already_attention);
			headerView.attentionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_hook, 0, 0, 0);
			headerView.attentionView.setClickable(false);
		}
	}

	private boolean handleAttentionResult(Exception error, BaseResult result,
			boolean manualAction, String failMsg, String successMsg) {
		// Errors produce a toast only for user-started actions; results go to ResponseHelper,
		// which decides success and shows the message.
		boolean success = false;
		if (error != null) {
			error.printStackTrace();
			if (manualAction) {
				showToast(failMsg);
			}
		} else {
			success = ResponseHelper.handleResult(this, result, manualAction, failMsg, successMsg);
		}
		return success;
	}

	public void onEventMainThread(FriendshipDestroyRequest.FriendshipDestroyEvent event) {
		if (isFinishing() || !event.isForTag("videolist_att")
				|| !videoOwner.getId().equals(event.targetId)) {
			return;
		}
		// Only a clean success reverses the follow: flag -1, one follower fewer, and the follow
		// button becomes clickable again.
		if (event.error == null && event.result != null && event.result.getResult() == 0) {
			videoOwner.setRelationshipFlag(-1);
			videoOwner.setFollowerNum(Video.updateFollowerNum(videoOwner.getFollowerNum(), -1));
			headerView.attentionView.setText(R.string.attention);
			headerView.attentionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_plus, 0, 0, 0);
			headerView.attentionView.setClickable(true);
		}
	}

	private void bindUserHeader(UserInfoTable.UserInfoData user) {
		String iconUrl = user.getUserIcon();
		headerView.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
		headerView.avatarView.setImageUrl(iconUrl, VolleyFactory.createBatchImageLoader(getApplicationContext()));
		String userNickName = user.getUserNickName();
		String accountName = user.getAccountName(); // 手机號
		// The nickname is preferred, then the account name; the unknown label appears only when
		// the nickname is empty and the account name is blank.
		if (StringUtils.isEmpty(userNickName) && StringUtils.isBlank(accountName)) {
			headerView.userNameView.setText("未知");
		} else {
			headerView.userNameView.setText(!StringUtils.isEmpty(userNickName) ? userNickName : accountName);
		}
	}
}
