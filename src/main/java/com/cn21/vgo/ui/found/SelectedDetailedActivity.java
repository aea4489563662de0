/*
 * Shows one user's profile, read from a parcelable extra: a header with avatar, name, location,
 * intro, counts and a follow button sits above a pull list that switches between that user's
 * videos (type 1), relayed videos (type 4) and reviews. Each tab keeps its paged request object in
 * a field and sends it through the shared Volley queue. The reply comes back as a greenrobot
 * EventBus event to an onEventMainThread handler, which appends rows, or replaces them when
 * refreshing is set. Follow and unfollow use the same request, event and handler path.
 */
package com.cn21.vgo.ui.found;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.HomeVideoAdapter;
import com.cn21.vgo.adapter.ReviewListAdapter;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.PersonIndexReq;
import com.cn21.vgo.bean.req.ReviewListReq;
import com.cn21.vgo.bean.req.SubmitReq;
import com.cn21.vgo.bean.req.VideoListReq;
import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.request.FriendshipCreateRequest;
import com.cn21.vgo.request.FriendshipDestroyRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.VideoListRequest;
import com.cn21.vgo.request.VideoReviewListRequest;
import com.cn21.vgo.request.VideoSubmitRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgo.util.ResponseHelper;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.DetailsPopupWindow;
import com.cn21.vgo.widget.SelectedDateHeaderView;
import com.cn21.vgo.widget.SharePopupWindow;
import com.cn21.vgo.widget.Titlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

/**
 * Serves as the click listener for the three header tabs, the follow button and both title bar
 * buttons, all dispatched by view id in onClick.
 */
public class SelectedDetailedActivity extends BaseActivity implements View.OnClickListener {
	private static final int INVALID_TYPE = -3;
	private Titlebar titlebar;
	/**
	 * Popup whose button list is rebuilt on every tap of the right title button, so it reflects
	 * the current login state.
	 */
	DetailsPopupWindow moreMenu;

	SelectedDateHeaderView headerView;
	private PullListView listView;
	private HomeVideoAdapter videoAdapter;
	private ReviewListAdapter reviewAdapter;
	
	/**
	 * The parameter objects outlive each call so that load-more and refresh can change pageNo in
	 * place; the Request fields hold only the call in flight so cancelRequests can drop it.
	 */
	private VideoListReq videoListReq;
	private VideoListRequest videoRequest;
	private ReviewListReq reviewListReq;
	private VideoReviewListRequest reviewRequest;
	private PersonIndexReq attentionReq;
	
	/**
	 * Every request and most header fields use this user's id, so onCreate finishes early when it
	 * cannot be read.
	 */
	private UserInfoTable.UserInfoData userInfo;
	SharedPreferences prefs;	
	/**
	 * True while the pending list request is a first load or a pull-to-refresh, so its reply
	 * replaces the rows; a load-more sets it false so its reply is appended.
	 */
	private boolean refreshing = false;
	/**
	 * Page reached before a refresh; a failed refresh restores it so the next load-more continues
	 * from where the list was.
	 */
	private int videoPageBeforeRefresh = 1;
	private int reviewPageBeforeRefresh = 1;
	/**
	 * 1 means videos, 4 means relays and -1 means reviews; onClick compares against it to skip
	 * reloading the tab already shown, and the video values double as the list type sent to the
	 * server.
	 */
	int currentTab = 1;
	String logTag = "h";
	/**
	 * True when the shown id equals the stored userId; it is handed to the video adapter.
	 */
	private boolean isSelf = false;
	/**
	 * followed tracks the current follow state; cancelAll compares it with initiallyFollowed on
	 * finish to decide whether other screens must be told.
	 */
	private boolean followed;
	private boolean initiallyFollowed;
	SharePopupWindow requestHelper;
	
	private int pendingAction;
	private final int startMode=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// readIntentData must succeed before any view is built, because initViews and
		// requestPersonIndex read userInfo; on failure a short toast is shown and the activity
		// finishes without subscribing to EventBus.
		if (!readIntentData()) {
			Toast.makeText(this, "数据错误！", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			setContentView(R.layout.activity_selected_detailed);
			prefs = AppPrefs.getPrefs();
			initViews();
			requestPersonIndex();
			// Subscribes the onEventMainThread handlers below; onDestroy unregisters them.
			EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * Both listeners are built when the object is constructed and hold this activity.
	 */
	private View.OnClickListener moreMenuListener = new SelectedDetailedMenuClickListener(this);
	private SocializeListeners.SnsPostListener shareListener = new ShareResultListener(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		VGOApplication.showToast(this, R.string.stid_view_other_user);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// cancelAll acts only when the activity is finishing, so an ordinary pause changes
		// nothing.
		cancelAll();
	}

	/**
	 * Runs only when the activity is finishing and the follow state differs from the one it opened
	 * with. It then posts one follow or unfollow event under receiver name videolist_att, with
	 * result code 0 and this user's id, so listeners elsewhere learn the final state. Example: a
	 * user opened as followed is unfollowed and then followed again; followed equals
	 * initiallyFollowed, so nothing is posted.
	 */
	private void cancelAll() {
		if (isFinishing() && followed != initiallyFollowed) {
			BaseResult result = new BaseResult();
			result.setResult(0);
			if (followed) {
				FriendshipCreateRequest.FriendshipCreateEvent event = new FriendshipCreateRequest.FriendshipCreateEvent("videolist_att");
				event.targetId = userInfo.getId();
				event.result = result;
				EventBus.getDefault().post(event);
			} else {
				FriendshipDestroyRequest.FriendshipDestroyEvent event = new FriendshipDestroyRequest.FriendshipDestroyEvent("videolist_att");
				event.targetId = userInfo.getId();
				event.result = result;
				EventBus.getDefault().post(event);
			}
		}
	}

	/**
	 * Cancels and forgets the pending video and review call; each load, reload and load-more
	 * method calls it first, so a late reply from a previous tab or page is not delivered into the
	 * adapter now shown.
	 */
	private void cancelRequests() {
		if (videoRequest != null) {
			videoRequest.cancel();
			videoRequest = null;
		}
		
		if (reviewRequest != null) {
			reviewRequest.cancel();
			reviewRequest = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending list calls are cancelled and the video adapter released before this activity
		// stops receiving events.
		cancelRequests();
		if (videoAdapter != null) {
			videoAdapter.release();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Each tab case highlights its own indicator and label colors and greys the other two,
		// then loads data only when switching from a different tab.
		switch (v.getId()) {
			case R.id.ll_personal_video:
				VGOApplication.showToast(this, R.string.stid_view_other_user_of_videos);
				headerView.videoIndicator.setVisibility(View.VISIBLE);
				headerView.relayIndicator.setVisibility(View.INVISIBLE);
				headerView.reviewIndicator.setVisibility(View.INVISIBLE);
				
				headerView.videoCountView.setTextColor(getResources().getColor(R.color.selected_header_red));
				headerView.videoLabel.setTextColor(getResources().getColor(R.color.selected_header_red));
				headerView.relayCountView.setTextColor(getResources().getColor(R.color.selected_header_text_gray));
				headerView.relayLabel.setTextColor(getResources().getColor(R.color.selected_header_text));
				headerView.reviewCountView.setTextColor(getResources().getColor(R.color.selected_header_text_gray));
				headerView.reviewLabel.setTextColor(getResources().getColor(R.color.selected_header_text));
				
				// The indicator was made visible just above, so this test always passes and the
				// reload depends only on currentTab; tapping the tab already shown just repaints
				// the colors.
				if (headerView.videoIndicator.getVisibility() == View.VISIBLE && currentTab != 1) {
					loadVideos(1);
				}
				currentTab = 1;
				break;
			case R.id.ll_personal_relay:
				VGOApplication.showToast(this, R.string.stid_view_other_user_of_transponders);
				headerView.videoIndicator.setVisibility(View.INVISIBLE);
				headerView.relayIndicator.setVisibility(View.VISIBLE);
				headerView.reviewIndicator.setVisibility(View.INVISIBLE);
				
				headerView.videoCountView.setTextColor(getResources().getColor(R.color.selected_header_text_gray));
				headerView.videoLabel.setTextColor(getResources().getColor(R.color.selected_header_text));
				headerView.relayCountView.setTextColor(getResources().getColor(R.color.selected_header_red));
				headerView.relayLabel.setTextColor(getResources().getColor(R.color.selected_header_red));
				headerView.reviewCountView.setTextColor(getResources().getColor(R.color.selected_header_text_gray));
				headerView.reviewLabel.setTextColor(getResources().getColor(R.color.selected_header_text));
				
				if (headerView.relayIndicator.getVisibility() == View.VISIBLE && currentTab != 4) {
					loadVideos(4);
				}
				currentTab = 4;
				break;
			case R.id.ll_personal_review:
				VGOApplication.showToast(this, R.string.stid_view_other_user_of_reviews);
				headerView.videoIndicator.setVisibility(View.INVISIBLE);
				headerView.relayIndicator.setVisibility(View.INVISIBLE);
				headerView.reviewIndicator.setVisibility(View.VISIBLE);
				
				headerView.videoCountView.setTextColor(getResources().getColor(R.color.selected_header_text_gray));
				headerView.videoLabel.setTextColor(getResources().getColor(R.color.selected_header_text));
				headerView.relayCountView.setTextColor(getResources().getColor(R.color.selected_header_text_gray));
				headerView.relayLabel.setTextColor(getResources().getColor(R.color.selected_header_text));
				headerView.reviewCountView.setTextColor(getResources().getColor(R.color.selected_header_red));
				headerView.reviewLabel.setTextColor(getResources().getColor(R.color.selected_header_red));
				
				// loadReviews swaps the list over to the review adapter; switching back to a video
				// tab swaps it back in loadVideos.
				if (headerView.reviewIndicator.getVisibility() == View.VISIBLE && currentTab != -1) {
					loadReviews();
				}
				currentTab = -1;
				break;
			case R.id.btn_selected_add_attention:
				// TextUtils.isEmpty treats a missing (null) token and an empty one alike; without
				// a token, login is started and no follow request is sent on this tap.
				if(TextUtils.isEmpty(prefs.getString("accessToken", null))){
					pendingAction=1;
					new LoginManager(this).authorize(new UserInfoCallback(this));
					return;
				}
				toggleAttention();
				break;
			case R.id.btn_titlebar_left1:
				this.finish();
				break;
			case R.id.btn_titlebar_right1:
				// Logged-in users get a recommend button in addition to report; logged-out users
				// see only report.
				if (!TextUtils.isEmpty(prefs.getString("accessToken", ""))) {
					moreMenu.addButtons(new String[]{"推荐用户", "举报该用户"}, moreMenuListener);
				} else {
					moreMenu.addButtons(new String[]{"举报该用户"}, moreMenuListener);
				}
				moreMenu.setRemindText(false, "");
				moreMenu.setOperationText(false, "");
				// The menu is anchored to the bottom centre of the root layout.
				moreMenu.showAtLocation((View) findViewById(R.id.select_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
		}
	}
	
	/**
	 * initHeader must run before the header is added to the list, and both adapters must exist
	 * before the first loadVideos, which installs the video adapter and requests page 1 of tab 1.
	 */
	private void initViews() {
		
		initTitlebar();
		initHeader();
		listView = (PullListView)findViewById(R.id.plv_selected);
		listView.addHeaderView(headerView);
		moreMenu = new DetailsPopupWindow(this);
		
		videoAdapter = new HomeVideoAdapter(this, isSelf);
		videoAdapter.init();
		reviewAdapter = new ReviewListAdapter(this);
		
		listView.setAdapter(videoAdapter);
		// The refresh and load-more listeners each hold this activity.
		listView.setOnRefreshListener(new DetailedRefreshListener(this));
		listView.setOnLoadMoreListener(new DetailedLoadMoreListener(this));
		
		currentTab = 1;
		loadVideos(currentTab);
	}
	
	private void initHeader() {
		headerView = new SelectedDateHeaderView(this);
		headerView.videoLayout.setOnClickListener(this);
		headerView.relayLayout.setOnClickListener(this);
		headerView.reviewLayout.setOnClickListener(this);
		headerView.addAttentionButton.setOnClickListener(this);
		headerView.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
		headerView.avatarView.setImageUrl(userInfo.getUserIcon(), VolleyFactory.createBatchImageLoader(this));
		
		// detailed user info
		String accountName = userInfo.getAccountName();
		String userNickName = userInfo.getUserNickName();
		// Falls back to the account name when the nickname is empty.
		headerView.nameView.setText(StringUtils.isEmpty(userNickName) ? accountName : userNickName);
		String province = userInfo.getProvince();
		String city = userInfo.getCity();
		if (StringUtils.isEmpty(province) && StringUtils.isEmpty(city)) {
			headerView.addressView.setVisibility(View.GONE);
		} else {
			headerView.addressView.setVisibility(View.VISIBLE);

			// A space is added only after a present province. Examples: province P with no city
			// gives "P " with a trailing space, a city C with no province gives "C", and both give
			// "P C".
			String useraddress = StringUtils.isEmpty(province) ? "" : province + " ";
			useraddress += StringUtils.isEmpty(city) ? "" : city;

			headerView.addressView.setText(useraddress);
		}
		headerView.attentionView.setText(userInfo.getFollowNum() + "关注");
		headerView.fansView.setText(userInfo.getFollowerNum() + "粉丝");
		String intro = userInfo.getIntro();
		if (StringUtils.isEmpty(intro)) {
			// The placeholder is set but the view is hidden, so nothing shows for an empty intro.
			headerView.introView.setText("暂无简介");
			headerView.introView.setVisibility(View.GONE);
		} else {
			Logger.verbose(logTag, intro);
			// A long intro is capped at ten lines.
			headerView.introView.setMaxLines(10);
			headerView.introView.setText(intro);
			headerView.introView.setVisibility(View.VISIBLE);
		}

		// detailed video info
		headerView.videoCountView.setText(String.valueOf(userInfo.getVideoNum()));
		headerView.relayCountView.setText(String.valueOf(userInfo.getTransmitNum()));
		headerView.reviewCountView.setText(String.valueOf(userInfo.getReviewNum()));
		
		// The follow button is hidden on one's own profile. For anyone else, relationship flag 1
		// or 3 shows a followed or mutual icon and marks the user followed, while any other flag
		// keeps the layout's icon and starts unfollowed. Both fields get the same value, so
		// cancelAll sees no change until a follow reply arrives.
		if (!userInfo.getId().equals(prefs.getString("userId", ""))) {
			switch (userInfo.getRelationshipFlag()) {
				case 1:
					headerView.addAttentionButton.setImageResource(R.drawable.ic_been_concerned);
					followed = initiallyFollowed = true;
					break;
				case 3:
					headerView.addAttentionButton.setImageResource(R.drawable.ic_mutual_concern);
					followed = initiallyFollowed = true;
					break;
				default:
					followed = initiallyFollowed = false;
					break;
			}
		} else {
			headerView.addAttentionButton.setVisibility(View.GONE);
		}
		headerView.attentionView.setText(userInfo.getFollowNum() + "关注");
		headerView.fansView.setText(userInfo.getFollowerNum() + "粉丝");
	}
	
	private void initTitlebar() {
		titlebar = (Titlebar) findViewById(R.id.pt_title);
		
		// Both title buttons route to onClick: the left one finishes the activity and the right
		// one opens the more menu.
		titlebar.setLeftButton1(R.drawable.ic_title_back, 0, this);
		titlebar.setTitleText(userInfo.getUserNickName());
		titlebar.setRightButton1(R.drawable.ic_title_bar_right, 0, this);
	}

	/**
	 * Returns true only when the extra_data extra is present and yields non-null user info. String
	 * concatenation turns the id into text, so a null id does not throw here.
	 */
	private boolean readIntentData() {
		boolean readOK = false;
		Intent intent = getIntent();
		if (intent.hasExtra("extra_data")) {
			userInfo = intent.getParcelableExtra("extra_data");
			if (userInfo != null) {
				String userId = AppPrefs.getPrefs().getString("userId", null);
				isSelf = (""+userInfo.getId()).equals(userId);
				readOK = true;
			}
		}
		return readOK;
	}
	
	/**
	 * Appends this user's id as parameters to the person-index address and hands the resulting
	 * string, with the share result listener, to a share popup kept in requestHelper.
	 */
	private void requestPersonIndex(){
		requestHelper=new SharePopupWindow(this);
		PostTool helper = new PostTool("http://video.example/api/v1/share/personIndex?");
		PersonIndexReq req=new PersonIndexReq();
		req.setUserId(userInfo.getId());
		requestHelper.setShareContent(helper.appendParams(req), shareListener, null);
	}
	
	private void onVideoLoadFailed(){
		if (!refreshing) {
			// loadMoreVideos raises pageNo before sending, so a failed page is undone. If page 3
			// fails, pageNo drops back to 2 and the next load-more asks for page 3 again. A
			// failed refresh keeps the old rows, so the page reached before it is restored.
			videoListReq.setPageNo(videoListReq.getPageNo() - 1);
		} else {
			videoListReq.setPageNo(videoPageBeforeRefresh);
		}
		// Both pull states are ended; passing true keeps load-more available, so the failed page
		// can be asked for again.
		listView.refreshCompleted();
		listView.loadMoreCompleted(true);
	}
	
	/**
	 * Starts a tab from scratch: swaps in the video adapter, empties it, and builds a new request
	 * for page 1 with 20 rows and the given type. refreshing is set so the reply replaces rows;
	 * videoPageBeforeRefresh is 1, so a failure leaves pageNo at 1 and the next load-more asks for
	 * page 2.
	 */
	private void loadVideos(int type){
		cancelRequests();
		listView.setAdapter(videoAdapter);
		videoAdapter.clearVideos(true);
		cancelRequests();
	
		videoListReq=new VideoListReq(prefs.getString("accessToken", ""));
		
		videoListReq.setType(type);
		videoListReq.setUserId(userInfo.getId());
		videoListReq.setPageSize(20);
		videoListReq.setPageNo(1);
		videoPageBeforeRefresh = 1;
		videoAdapter.setListType(type);
		refreshing=true;
		videoAdapter.hideEmptyView();
		// Shows the loading text in the list footer until the reply ends the load.
		listView.showLoadingMore(R.string.loading_data);
		videoRequest=new VideoListRequest(this, videoListReq);
		VolleyFactory.getRequestQueue(this).add(videoRequest);
	}
	
	/**
	 * Raises pageNo before sending, so after a successful reply pageNo equals the last page
	 * received. The null branch starts at 1 so its first load-more asks for page 2; for example,
	 * pageNo 3 becomes 4 and page 4 is requested.
	 */
	void loadMoreVideos(int type) {
		cancelRequests();
		if (videoListReq == null) {
			videoListReq = new VideoListReq(prefs.getString("accessToken", ""));
			videoListReq.setPageSize(20);
			videoListReq.setPageNo(1);
			videoListReq.setType(type);
			videoListReq.setUserId(userInfo.getId());
			videoAdapter.setListType(type);
		}
		videoListReq.setPageNo(videoListReq.getPageNo()+1);
		refreshing = false;
		videoRequest=new VideoListRequest(this, videoListReq);
		VolleyFactory.getRequestQueue(this).add(videoRequest);
	}
	
	/**
	 * Pull-to-refresh for the current video tab. With pages 1 to 3 shown, 3 is saved in
	 * videoPageBeforeRefresh and page 1 is requested. On failure pageNo returns to 3; on success
	 * it stays at 1 and the rows are replaced.
	 */
	final void reloadVideos(int type) {
		cancelRequests();

		if (videoListReq == null) {
			videoListReq = new VideoListReq(prefs.getString("accessToken", ""));
			videoListReq.setPageSize(20);
			videoListReq.setType(type);
			videoListReq.setUserId(userInfo.getId());
			videoAdapter.setListType(type);
		}

		videoPageBeforeRefresh = videoListReq.getPageNo();
		videoListReq.setPageNo(1);
		refreshing = true;
		videoRequest = new VideoListRequest(this, videoListReq);
		VolleyFactory.getRequestQueue(this).add(videoRequest);
	}
	
	/**
	 * Acts only on replies addressed to this activity and only while it is not finishing.
	 * GetAccessTokenSuccess means a token was obtained, so the same request object is sent again
	 * with the stored token and the page state is left alone. GetAccessTokenFailed shows a
	 * re-login toast, opens the login screen, clears all stored preferences and finishes every
	 * other activity.
	 */
	public void onEventMainThread(VideoListRequest.VideoListEvent event) {
		if (event.isForReceiver(this) && !isFinishing()) {
			String errorMessage = getString(R.string.load_data_failed);
			if (event.error != null) {
				if (event.error instanceof GetAccessTokenSuccess) {// 登录成功
					videoListReq.setAccessToken(prefs.getString("accessToken", ""));
					videoRequest = new VideoListRequest(SelectedDetailedActivity.this, videoListReq);
					VolleyFactory.getRequestQueue(SelectedDetailedActivity.this).add(videoRequest);
					return;
				} else if (event.error instanceof GetAccessTokenFailed) {
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
					return;
				}
			}
			// handleResult shows any error or server message; a failed reply rolls pageNo back
			// through onVideoLoadFailed.
			if (!handleResult(event.error, event.video, true, errorMessage, null)) {
				onVideoLoadFailed();
			} else {

				// On a refresh the old rows are cleared only now, after success, so a failed
				// refresh leaves them on screen.
				if(refreshing){
					listView.refreshCompleted();
					videoAdapter.clearVideos(false);
				}

				PageTurn pageTurn = event.video.getPageTurn();
				List<Video.VideoData> videoList = event.video.getPageList();
				videoAdapter.addVideos(videoList);
				// More pages remain only when the page count is positive and the current page is
				// below it. For example, page 2 of 3 keeps load-more on, while page 3 of 3, a
				// count of 0 or a missing pageTurn turns it off.
				listView.loadMoreCompleted(pageTurn != null && pageTurn.getPageCount() > 0 && pageTurn.getCurrentPage() < pageTurn.getPageCount());
				// The no-more-data tip is shown only when the list has rows.
				listView.setShowNoMoreDataTips(!videoAdapter.isEmpty());
				updateCountsFromVideos(videoList);
			}
		}
	}
	
	/**
	 * Refreshes the three header counts from the user info attached to the first video of the
	 * page. A null or empty page, or a first video without user info, leaves the counts as they
	 * were.
	 */
	private void updateCountsFromVideos(List<Video.VideoData> videoList) {
		if (videoList != null && !videoList.isEmpty()) {
			Video.VideoData video = videoList.get(0);
			UserInfoTable.UserInfoData userInfo = video.getUserInfo();
			if (userInfo != null) {
				headerView.videoCountView.setText(String.valueOf(userInfo.getVideoNum()));
				headerView.relayCountView.setText(String.valueOf(userInfo.getTransmitNum()));
				headerView.reviewCountView.setText(String.valueOf(userInfo.getReviewNum()));
			}
		}
	}
	
	/**
	 * Like loadVideos for the review tab: installs the review adapter, empties it and requests
	 * page 1 with 20 rows for this user. reviewFrom 7 is sent as is, and the request takes the
	 * parameter object in its string form.
	 */
	private void loadReviews() {
		cancelRequests();
		listView.setAdapter(reviewAdapter);
		reviewAdapter.clearReviews(true);
		reviewListReq = new ReviewListReq(prefs.getString("accessToken", ""));
		reviewListReq.setPageSize(20);
		reviewListReq.setPageNo(1);
		reviewPageBeforeRefresh = 1;
		reviewListReq.setReviewFrom(7);
		reviewListReq.setUserId(userInfo.getId());
		refreshing=true;
		listView.showLoadingMore(R.string.loading_data);
		reviewRequest=new VideoReviewListRequest(this, reviewListReq.toString());
		VolleyFactory.getRequestQueue(this).add(reviewRequest);
	}
	
	/**
	 * Same refresh pattern as reloadVideos: saves the current review page in
	 * reviewPageBeforeRefresh, then asks for page 1 with refreshing set.
	 */
	final void reloadReviews() {
		cancelRequests();
		if (reviewListReq == null) {
			reviewListReq = new ReviewListReq(prefs.getString("accessToken", ""));
			reviewListReq.setReviewFrom(7);
			reviewListReq.setUserId(userInfo.getId());
			reviewListReq.setPageSize(20);
		}
		reviewPageBeforeRefresh = reviewListReq.getPageNo();
		reviewListReq.setPageNo(1);
		refreshing = true;
		reviewRequest = new VideoReviewListRequest(this, reviewListReq.toString());
		VolleyFactory.getRequestQueue(this).add(reviewRequest);
	}

	/**
	 * Raises the review pageNo before sending; onReviewLoadFailed lowers it again if the page
	 * fails.
	 */
	final void loadMoreReviews() {
		cancelRequests();
		if (reviewListReq == null) {
			reviewListReq = new ReviewListReq(prefs.getString("accessToken", ""));
			reviewListReq.setReviewFrom(7);
			reviewListReq.setUserId(userInfo.getId());
			reviewListReq.setPageSize(20);
		}
		reviewListReq.setPageNo(reviewListReq.getPageNo() + 1);
		refreshing = false;
		reviewRequest = new VideoReviewListRequest(this, reviewListReq.toString());
		VolleyFactory.getRequestQueue(this).add(reviewRequest);
	}

	/**
	 * Token handling matches the video handler. A successful result without a review list object
	 * is treated as a failed load, so the page is rolled back and the old rows stay.
	 */
	public void onEventMainThread(VideoReviewListRequest.VideoReviewListEvent event) {
		if (event.isForReceiver(this) && !isFinishing()) {
			String errorMessage = getString(R.string.load_data_failed);
			if (event.error != null) {
				if (event.error instanceof GetAccessTokenSuccess) {// 登录成功
					reviewListReq.setAccessToken(prefs.getString("accessToken", ""));
					reviewRequest = new VideoReviewListRequest(SelectedDetailedActivity.this, reviewListReq.toString());
					VolleyFactory.getRequestQueue(SelectedDetailedActivity.this).add(reviewRequest);
					return;
				} else if (event.error instanceof GetAccessTokenFailed) {
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
					return;
				}
			}
			if (!handleResult(event.error, event.reviewList, true, errorMessage, null)) {
				onReviewLoadFailed();
			} else {
				ReviewListResp.ReviewListData reviewListObject = event.reviewList.getReviewListObject();
				if (reviewListObject != null) {
					if (refreshing) {
						listView.refreshCompleted();
						reviewAdapter.clearReviews(false);
					}

					PageTurn pageTurn = reviewListObject.getPageTurn();
					reviewAdapter.addReviews(reviewListObject.getList());
					// Uses the same more-pages test as the video handler: a missing pageTurn ends
					// load-more.
					listView.loadMoreCompleted(pageTurn == null ? false : pageTurn.getPageCount() > 0 && pageTurn.getCurrentPage() < pageTurn.getPageCount());
					listView.setShowNoMoreDataTips(!reviewAdapter.isEmpty());
				} else {
					onReviewLoadFailed();
				}
			}
		}
	}
	
	private void onReviewLoadFailed() {
		// A failed refresh clears the flag and restores the page reached before it. A failed
		// load-more undoes the page increment made in loadMoreReviews.
		if (refreshing) {
			refreshing = false;
			reviewListReq.setPageNo(reviewPageBeforeRefresh);
		} else {
			reviewListReq.setPageNo(reviewListReq.getPageNo() - 1);
		}
		// Passing true keeps load-more available after a failure, so the user can retry the same
		// page.
		listView.refreshCompleted();
		listView.loadMoreCompleted(true);
	}
	
	/**
	 * Submits a report about this user with the stored token; objType 2 and the fixed content are
	 * sent as is.
	 */
	final void reportUser() {
		SubmitReq submitReq = new SubmitReq(prefs.getString("accessToken", ""));
		submitReq.setObjType(2);
		submitReq.setObjId(userInfo.getId());
		submitReq.setContent("举报用户");
		VideoSubmitRequest submitRequest = new VideoSubmitRequest(this, this, submitReq);
		VolleyFactory.getRequestQueue(this).add(submitRequest);
	}

	/**
	 * Decides by the relationship flag, not by followed: flags 1 and 3 unfollow, and any other
	 * flag follows. The reply handlers set the flag to 1 or -1, so repeated successful taps
	 * alternate.
	 */
	final void toggleAttention() {
		switch (userInfo.getRelationshipFlag()) {
			case 1:
			case 3:
				cancelAttention();
				break;
			default:
				attentUser();
				break;
		}
	}

	/**
	 * The request is tagged with receiver name videolist_att and this user's id, which the
	 * create-event handler below matches on; a progress dialog stays up until that handler
	 * dismisses it.
	 */
	private void attentUser() {
		attentionReq = new PersonIndexReq(prefs.getString("accessToken", ""));
		attentionReq.setUserId(userInfo.getId());
		FriendshipCreateRequest createRequest = new FriendshipCreateRequest(this, attentionReq.toString());
		createRequest.setReceiverName("videolist_att");
		createRequest.setTargetId(userInfo.getId());
		VolleyFactory.getRequestQueue(this).add(createRequest);
		showProgressDialog("", getString(R.string.attenting_user), false, false, null);
	}
	
	private void cancelAttention() {
		attentionReq = new PersonIndexReq(prefs.getString("accessToken", ""));
		attentionReq.setUserId(userInfo.getId());
		FriendshipDestroyRequest destroyRequest = new FriendshipDestroyRequest(this, attentionReq.toString());
		destroyRequest.setTargetId(userInfo.getId());
		destroyRequest.setReceiverName("videolist_att");
		VolleyFactory.getRequestQueue(this).add(destroyRequest);
		showProgressDialog("", getString(R.string.cancel_attention), false, false, null);
	}
	
	/**
	 * Matches on target id only, so any follow event for this user updates this page, including
	 * ones not started here. progressShowing records whether a dialog existed before it was
	 * dismissed; token errors are retried or escalated, and the fail toast is shown, only when it
	 * did.
	 */
	public void onEventMainThread(FriendshipCreateRequest.FriendshipCreateEvent event) {
		if (userInfo.getId().equals(event.targetId)) {
			boolean progressShowing = progressDialog != null;
			dismissProgressDialog();
			String failText = getString(R.string.attention_fail);
			String successText = getString(R.string.attention_success);
			
			if (progressShowing && event.error != null) {
				if (event.error instanceof GetAccessTokenSuccess) {// 登录成功
					attentUser();
					return;
				} else if (event.error instanceof GetAccessTokenFailed) {
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
					return;
				}
			}
			if (handleResult(event.error, event.result, progressShowing, failText, successText)) {
				// On success the flag becomes 1, the follower count goes up by one through
				// Video.updateFollowerNum, the fans text and icon change, and followed becomes
				// true for cancelAll.
				userInfo.setRelationshipFlag(1);
				userInfo.setFollowerNum(Video.updateFollowerNum(userInfo.getFollowerNum(), 1));
				headerView.fansView.setText(userInfo.getFollowerNum() + "粉丝");
				headerView.addAttentionButton.setImageResource(R.drawable.ic_been_concerned);
				followed = true;
			}
		}
	}

	/**
	 * Mirror of the follow handler: on success the flag becomes -1, the follower count goes down
	 * by one, the plain follow icon returns and followed becomes false.
	 */
	public void onEventMainThread(FriendshipDestroyRequest.FriendshipDestroyEvent event) {
		if (userInfo.getId().equals(event.targetId)) {
			boolean progressShowing = progressDialog != null;
			dismissProgressDialog();
			String failText = getString(R.string.cancel_attention_fail);
			String successText = getString(R.string.cancel_attention_success);
			
			if (progressShowing && event.error != null) {
				if (event.error instanceof GetAccessTokenSuccess) {// 登录成功
					cancelAttention();
					return;
				} else if (event.error instanceof GetAccessTokenFailed) {
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
					return;
				}
			}
			if (handleResult(event.error, event.result, progressShowing, failText, successText)) {
				userInfo.setRelationshipFlag(-1);
				userInfo.setFollowerNum(Video.updateFollowerNum(userInfo.getFollowerNum(), -1));
				headerView.fansView.setText(userInfo.getFollowerNum() + "粉丝");
				headerView.addAttentionButton.setImageResource(R.drawable.ic_attention_red);
				followed = false;
			}
		}
	}
	
	/**
	 * Returns false for any exception and shows failText only when progressShowing is true.
	 * Otherwise ResponseHelper.handleResult judges the server result and shows any toast; the list
	 * loads pass null as successText.
	 */
	private boolean handleResult(Exception error, BaseResult result, boolean progressShowing, String failText, String successText) {
		boolean ok = false;
		if (error != null) {
			error.printStackTrace();
			if (progressShowing) {
				showToast(failText);
			}
		} else {
			ok = ResponseHelper.handleResult(this, result, progressShowing, failText, successText);
		}
		return ok;
	}
}
