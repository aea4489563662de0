/*
 * Shows a user's personal page: a header with avatar, name and four counters that act as tabs,
 * above one pull-to-refresh list holding either videos of type 1, 4 or 5 or the user's reviews.
 * Each list is fetched in pages of 20 through Volley, and the result returns as an EventBus event
 * handled on the main thread and filtered to this activity. The request objects videoReq and
 * reviewReq carry the page number between first load, refresh and load-more. isRefreshing tells
 * the result and failure paths whether to replace or append, or whether to roll the page number
 * back. Counts from responses are stored in shared preferences and shown from there on the next
 * creation; a renewed token causes a resend, and a failed renewal clears preferences and returns
 * to login.
 */
package com.cn21.vgo.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import de.greenrobot.event.EventBus;
import android.view.View;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.HomeVideoAdapter;
import com.cn21.vgo.adapter.ReviewListAdapter;
import com.cn21.vgo.bean.req.ReviewListReq;
import com.cn21.vgo.bean.req.VideoListReq;
import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.VideoListRequest;
import com.cn21.vgo.request.VideoReviewListRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.ResponseHelper;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import java.util.List;

/**
 * Acts as the click listener for the header's tab areas, the edit button and the titlebar's left
 * button.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	private View headerView,videoTab,relayTab,shareTab;
	View reviewTab;
	private TextView userNameView;
	private TextView videoCountView,relayCountView,reviewCountView,shareCountView;
	private TextView videoLabelView,relayLabelView,reviewLabelView,shareLabelView;
	private NetworkImageView avatarView;
	private PullListView listView;
	private HomeVideoAdapter videoAdapter;
	private ReviewListAdapter reviewAdapter;
	/**
	 * Holds type, page number, token and userId between loadVideos, refreshVideos and
	 * loadMoreVideos; its page number is the video list's paging state.
	 */
	private VideoListReq videoReq;
	private VideoListRequest videoRequest;
	private ReviewListReq reviewReq;
	private VideoReviewListRequest reviewRequest;
	/**
	 * One Intent instance is reused for every start of the edit screen.
	 */
	private Intent intent;
	/**
	 * Last user info read from a video response; it is kept between responses, so an empty page
	 * leaves the earlier value in place.
	 */
	private UserInfoTable.UserInfoData userInfo;
	private SharedPreferences prefs;
	private PublicTitlebar titlebar;

	// Selected tab: 1 = videos, 4 = relayed videos, -1 = reviews, 5 = shared videos
	int currentTab=1;
	/**
	 * prefs must be assigned before cancelAll, because the header setup and the first loadVideos
	 * both read it. Registering with EventBus lets the onEventMainThread handlers receive results.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow);
		prefs=AppPrefs.getPrefs();
		cancelAll();
        EventBus.getDefault().register(this);
	}
	
	/**
	 * The avatar URL is reread from prefs on every resume, so a value stored while another screen
	 * was on top is shown on return; the name and counts are read only once, in setupHeader.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadAvatar();
		VGOApplication.showToast(PersonalActivity.this, R.string.stid_personal_page);
	}

	/**
	 * Builds the titlebar, header and list, then starts the first load for currentTab. setupHeader
	 * must run first because the list needs headerView, and both adapters must exist before
	 * loadVideos puts one on the list.
	 */
	private void cancelAll() {
		setupTitlebar();
		setupHeader();
		intent = new Intent();
		listView=(PullListView) findViewById(R.id.plv_flow);
		listView.setBackgroundColor(getResources().getColor(R.color.letter_iten_tv_bg));
		// The header stays on the list while loadVideos and loadReviews swap adapters under it;
		// the false flag makes it not selectable.
		listView.addHeaderView(headerView,null, false);
		videoAdapter=new HomeVideoAdapter(this, true);
		videoAdapter.init();
		reviewAdapter=new ReviewListAdapter(this);
		listView.setOnRefreshListener(new PersonalRefreshListener(this));
		listView.setOnLoadMoreListener(new PersonalLoadMoreListener(this));
		loadVideos(currentTab);
	}

	/**
	 * The activity is passed as the left button's listener; onClick finishes the activity for
	 * imb_public_title_left.
	 */
	private void setupTitlebar() {
		titlebar = (PublicTitlebar) findViewById(R.id.pt_title);
		titlebar.setmImbLeft(R.drawable.ic_title_back,this);
		titlebar.setmImbRight(0, null);
		titlebar.setMTvMessage("个人页", 17);
	}

	/**
	 * Inflates the header and sends clicks on the four tab areas and the edit button to onClick.
	 * The indicator views (videoTab and the others) are kept apart from the clickable
	 * ll_personal_* areas and only change visibility.
	 */
	private void setupHeader(){
		headerView=View.inflate(this, R.layout.layout_personsl_header, null);
		avatarView=(NetworkImageView) headerView.findViewById(R.id.iv_perasonal_avatar);
		userNameView=(TextView) headerView.findViewById(R.id.tv_perasonal_user_name);
		videoTab=headerView.findViewById(R.id.view_personal_video);
		relayTab=headerView.findViewById(R.id.view_personal_relay);
		reviewTab=headerView.findViewById(R.id.view_personal_review);
		shareTab=headerView.findViewById(R.id.view_personal_share);
		videoCountView=(TextView) headerView.findViewById(R.id.tv_personal_video_count);
		videoLabelView=(TextView) headerView.findViewById(R.id.tv_personal_video);
		relayCountView=(TextView) headerView.findViewById(R.id.tv_personal_relay_count);
		relayLabelView=(TextView) headerView.findViewById(R.id.tv_personal_relay);
		reviewCountView=(TextView) headerView.findViewById(R.id.tv_personal_review_count);
		reviewLabelView=(TextView) headerView.findViewById(R.id.tv_personal_review);
		shareCountView=(TextView) headerView.findViewById(R.id.tv_personal_share_count);
		shareLabelView=(TextView) headerView.findViewById(R.id.tv_personal_share);
		headerView.findViewById(R.id.ll_personal_video).setOnClickListener(this);
		headerView.findViewById(R.id.ll_personal_relay).setOnClickListener(this);
		headerView.findViewById(R.id.ll_personal_review).setOnClickListener(this);
		headerView.findViewById(R.id.ll_personal_share).setOnClickListener(this);
		headerView.findViewById(R.id.btn_perasonal_edit_data).setOnClickListener(this);

		String nickName=prefs.getString("nickName", "");
		String userName=prefs.getString("userName", "");
		// The nickname is shown when set, otherwise the user name; both default to empty.
		userNameView.setText(StringUtils.isEmpty(nickName)?userName:nickName);
		// These counts come from the last values saved by saveUserInfo, 0 before the first save.
		// The keys must match the ones written there.
		videoCountView.setText(String.valueOf(prefs.getInt("psersonal_video_num", 0)));
		relayCountView.setText(String.valueOf(prefs.getInt("relay_video_num", 0)));
		reviewCountView.setText(String.valueOf(prefs.getInt("review_num", 0)));
		shareCountView.setText(String.valueOf(prefs.getInt("shared_video_num", 0)));
		// Only the video tab starts highlighted, matching the initial currentTab of 1.
		videoCountView.setTextColor(getResources().getColor(R.color.theme_red));
		videoLabelView.setTextColor(getResources().getColor(R.color.theme_red));
	}
	
	private void loadAvatar(){
		String userIconUrl=prefs.getString("userIconUrl", "");
		avatarView.setDefaultImageResId(R.drawable.ic_avatar);
        avatarView.setImageUrl(userIconUrl, VolleyFactory.createBatchImageLoader(getApplicationContext()));
	}
	
	/**
	 * Each tab case moves the visible indicator and red highlight to its own tab and grays the
	 * other three. The visibility test always passes right after setVisibility, so only the
	 * currentTab comparison decides whether to reload; tapping the active tab again changes
	 * nothing but the toast. currentTab is then updated, and the video result handler reads it to
	 * decide whether to show user counts.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_public_title_left:
			finish();
			break;
		case R.id.btn_perasonal_edit_data:
			intent.setClass(this, UserEditActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_personal_video:
			VGOApplication.showToast(PersonalActivity.this, R.string.stid_personal_page_view_video);
			videoTab.setVisibility(View.VISIBLE);
			relayTab.setVisibility(View.INVISIBLE);
			reviewTab.setVisibility(View.INVISIBLE);
			shareTab.setVisibility(View.INVISIBLE);
			videoCountView.setTextColor(getResources().getColor(R.color.theme_red));
			videoLabelView.setTextColor(getResources().getColor(R.color.theme_red));
			relayCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			relayLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			reviewCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			reviewLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			shareCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			shareLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			if(videoTab.getVisibility()==View.VISIBLE && currentTab!=1){
				loadVideos(1);
			}
			currentTab=1;
			break;
		case R.id.ll_personal_relay:
			VGOApplication.showToast(PersonalActivity.this, R.string.stid_personal_page_view_transponder);
			videoTab.setVisibility(View.INVISIBLE);
			relayTab.setVisibility(View.VISIBLE);
			reviewTab.setVisibility(View.INVISIBLE);
			shareTab.setVisibility(View.INVISIBLE);
			videoCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			videoLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			relayCountView.setTextColor(getResources().getColor(R.color.theme_red));
			relayLabelView.setTextColor(getResources().getColor(R.color.theme_red));
			reviewCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			reviewLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			shareCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			shareLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			listView.clearFocus();
			if(relayTab.getVisibility()==View.VISIBLE && currentTab!=4){
				loadVideos(4);
			}
			currentTab=4;
			break;
		case R.id.ll_personal_review:
			VGOApplication.showToast(PersonalActivity.this, R.string.stid_personal_page_view_review);
			videoTab.setVisibility(View.INVISIBLE);
			relayTab.setVisibility(View.INVISIBLE);
			reviewTab.setVisibility(View.VISIBLE);
			shareTab.setVisibility(View.INVISIBLE);
			videoCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			videoLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			relayCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			relayLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			reviewCountView.setTextColor(getResources().getColor(R.color.theme_red));
			reviewLabelView.setTextColor(getResources().getColor(R.color.theme_red));
			shareCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			shareLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			if(reviewTab.getVisibility()==View.VISIBLE && currentTab!=-1){
				loadReviews();
			}
			currentTab=-1;
			break;
		case R.id.ll_personal_share:
			VGOApplication.showToast(PersonalActivity.this, R.string.stid_personal_page_view_share);
			videoTab.setVisibility(View.INVISIBLE);
			relayTab.setVisibility(View.INVISIBLE);
			reviewTab.setVisibility(View.INVISIBLE);
			shareTab.setVisibility(View.VISIBLE);
			videoCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			videoLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			relayCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			relayLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			reviewCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			reviewLabelView.setTextColor(getResources().getColor(R.color.text_color_gray));
			shareCountView.setTextColor(getResources().getColor(R.color.theme_red));
			shareLabelView.setTextColor(getResources().getColor(R.color.theme_red));
			if(shareTab.getVisibility()==View.VISIBLE && currentTab!=5){
				loadVideos(5);
			}
			currentTab=5;
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		cancelVideoRequest();
		cancelReviewRequest();
		videoAdapter.release();
        EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Cancels and drops the in-flight video request, if any. It also clears isRefreshing, which
	 * each load path then sets again for its own request.
	 */
	private void cancelVideoRequest(){
		if(videoRequest!=null){
			videoRequest.cancel();
			videoRequest=null;
		}
		isRefreshing=false;
	}
	
	/**
	 * True while a first-page load or pull refresh is outstanding, false for load-more. One flag
	 * serves both the video and the review paths: the finish methods read it to choose between
	 * clearing it and stepping the page back, and the result handlers read it to decide whether to
	 * empty the list before adding.
	 */
	private boolean isRefreshing;
	/**
	 * Starts a fresh list of the given type (1, 4 or 5 from onClick). It cancels both request
	 * kinds, puts the video adapter on the list, empties it, and builds a new videoReq for page 1
	 * of 20 with the current token and userId. Type 5 hides the item actions in the adapter.
	 */
	private void loadVideos(int validatePeriod){
		cancelVideoRequest();
		cancelReviewRequest();
		listView.setAdapter(videoAdapter);
		videoAdapter.clearVideos(true);
		videoReq=new VideoListReq(prefs.getString("accessToken", ""));
		videoReq.setType(validatePeriod);
		videoReq.setPageSize(20);
		videoReq.setPageNo(1);
		videoAdapter.setListType(validatePeriod);
		videoReq.setUserId(prefs.getString("userId", ""));
		isRefreshing=true;
		videoAdapter.hideEmptyView();
		videoAdapter.setHideActions(5==validatePeriod);
		listView.showLoadingMore(R.string.loading_data);
		videoRequest=new VideoListRequest(this, videoReq);
		VolleyFactory.getRequestQueue(this).add(videoRequest);
	}
	
	/**
	 * Reloads page 1 reusing the existing videoReq, so its type and access token stay those of the
	 * last loadVideos; validatePeriod is used only when no videoReq exists yet. The list is not
	 * emptied here; the result handler clears it because isRefreshing is true.
	 */
	void refreshVideos(int validatePeriod){
		cancelVideoRequest();
		cancelReviewRequest();
		if (videoReq == null) {
			videoReq = new VideoListReq(prefs
					.getString("accessToken", ""));
			videoReq.setPageSize(20);
			videoReq.setType(validatePeriod);
			videoAdapter.setListType(validatePeriod);
		}
		videoReq.setPageNo(1);
		videoReq.setUserId(prefs.getString("userId", ""));
		isRefreshing = true;
		videoRequest = new VideoListRequest(this, videoReq);
		VolleyFactory.getRequestQueue(this).add(videoRequest);
	}
	
	/**
	 * Asks for the next page by bumping the page number, e.g. from 2 to 3; if that fails,
	 * finishVideoLoad steps it back to 2, so the next attempt asks for page 3 again. With no
	 * videoReq yet, one is built at page 1 and the increment sends page 2.
	 */
	final void loadMoreVideos(int validatePeriod){
		cancelVideoRequest();
		cancelReviewRequest();
		if (videoReq == null) {
			videoReq = new VideoListReq(prefs.getString("accessToken", ""));
			videoReq.setPageSize(20);
			videoReq.setPageNo(1);
			videoReq.setType(validatePeriod);
			videoAdapter.setListType(validatePeriod);
		}
		videoReq.setPageNo(videoReq.getPageNo() + 1);
		videoReq.setUserId(prefs.getString("userId", ""));
		isRefreshing = false;
		videoRequest = new VideoListRequest(this, videoReq);
		VolleyFactory.getRequestQueue(this).add(videoRequest);
	}

	/**
	 * Ends a failed or rejected video load. A load-more moved the page number forward before
	 * sending, so it is moved back here, while a refresh only clears the flag. Passing true keeps
	 * load-more available for a retry.
	 */
	private void finishVideoLoad() {
		if (isRefreshing) {
			isRefreshing = false;
		} else {
			videoReq.setPageNo(videoReq.getPageNo() - 1);
		}
		listView.refreshCompleted();
		listView.loadMoreCompleted(true);
	}
	
	
	
	/**
	 * Handles a video list result only when it is meant for this activity. A renewed token resends
	 * the same videoReq, page unchanged, with the token now stored in prefs; a failed renewal
	 * clears all prefs and leaves only the login screen. Other errors and results that
	 * handleResult rejects go through finishVideoLoad.
	 */
	public void onEventMainThread(VideoListRequest.VideoListEvent event) {
		if (event.isForReceiver(this)) {
			if(event.error!=null){
				if(event.error instanceof GetAccessTokenSuccess){
					String accessToken=AppPrefs.getPrefs().getString("accessToken", "");
					videoReq.setAccessToken(accessToken);
					videoRequest=new VideoListRequest(this, videoReq);
					VolleyFactory.getRequestQueue(this).add(videoRequest);
					return;
				}else if(event.error instanceof GetAccessTokenFailed){
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this,VgoLoginActivity.class));
					// Clearing prefs also removes the userId, token and cached counts that this
					// screen reads.
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
					return;
				}
			}
			if (event.error != null) {
				ResponseHelper.handleError(this, event.error, true,
						getString(R.string.load_data_failed));
				finishVideoLoad();
			} else {
				if(!ResponseHelper.handleResult(this, event.video, true,getString(R.string.load_data_failed), null)){
					finishVideoLoad();
				}else{
					try {
						// The first video's userInfo is taken only on tabs 1 and 4. On an empty
						// page userInfo keeps whatever an earlier response stored, possibly null,
						// and showUserInfo then skips a null.
						boolean showUser=currentTab==1
								|| currentTab==4;
						if(showUser && event.video.getPageList()!=null && !event.video.getPageList().isEmpty()){
							userInfo=event.video.getPageList().get(0).getUserInfo();
						}
						PageTurn pageTurn = event.video.getPageTurn();
						// A first load or refresh replaces the current items; a load-more appends
						// to them.
						if(isRefreshing){
							videoAdapter.clearVideos(false);
						}
						List<Video.VideoData> videos = event.video.getPageList();
						videoAdapter.addVideos(videos);
						// More pages remain only if pageTurn exists, has at least one page and the
						// current page is below the count: pageCount 3 with currentPage 2 gives
						// true, currentPage 3 gives false, and a missing pageTurn gives false.
						listView.loadMoreCompleted(pageTurn==null?false:pageTurn.getPageCount()>0 && pageTurn.getCurrentPage()<pageTurn.getPageCount());
						// The no-more-data tip is shown only when the adapter holds at least one
						// item.
						boolean hasAdapter=!videoAdapter.isDataEmpty();
						listView.setShowNoMoreDataTips(hasAdapter);
						if(showUser){
							showUserInfo(userInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even when the processing above threw, so the refresh indicator still
					// ends.
					listView.refreshCompleted();
				}
			}
		}
	}
	
	/**
	 * Writes the four counts into the header and stores them so the next setupHeader shows them
	 * before any response arrives; null input changes nothing.
	 */
	private void showUserInfo(UserInfoTable.UserInfoData userInfoData){
		if(userInfoData!=null){
			Logger.info(className, userInfoData.toString());
			videoCountView.setText(String.valueOf(userInfoData.getVideoNum()));
			relayCountView.setText(String.valueOf(userInfoData.getTransmitNum()));
			reviewCountView.setText(String.valueOf(userInfoData.getReviewNum()));
			shareCountView.setText(String.valueOf(userInfoData.getShareNum()));
			saveUserInfo(userInfoData);
		}
	}
	
	/**
	 * commit writes synchronously on the calling thread, here the main thread.
	 */
	private void saveUserInfo(UserInfoTable.UserInfoData userInfoData){
		AppPrefs.getPrefs().edit()
		.putInt("psersonal_video_num", userInfoData.getVideoNum())
		.putInt("relay_video_num", userInfoData.getTransmitNum())
		.putInt("review_num", userInfoData.getReviewNum())
		.putInt("shared_video_num", userInfoData.getShareNum())
		.commit();
	}
	/**
	 * Unlike cancelVideoRequest, this leaves isRefreshing unchanged.
	 */
	private void cancelReviewRequest(){
		if(reviewRequest!=null){
			reviewRequest.cancel();
			reviewRequest=null;
		}
	}
	
	/**
	 * Switches the list to the review adapter and starts page 1 of 20, cancelling any request of
	 * either kind. The request receives reviewReq.toString(), a string taken at this moment, so
	 * later changes to reviewReq take effect only in a newly built request.
	 */
	private void loadReviews(){
		cancelVideoRequest();
		cancelReviewRequest();
		listView.setAdapter(reviewAdapter);
		reviewAdapter.clearReviews(true);
		reviewReq=new ReviewListReq(prefs.getString("accessToken", ""));
		reviewReq.setPageSize(20);
		reviewReq.setPageNo(1);
		reviewReq.setReviewFrom(7);
		reviewReq.setUserId(prefs.getString("userId", ""));
		isRefreshing=true;
		reviewAdapter.hideEmptyView();
		listView.showLoadingMore(R.string.loading_data);
		reviewRequest=new VideoReviewListRequest(this, reviewReq.toString());
		VolleyFactory.getRequestQueue(this).add(reviewRequest);
	}
	
	/**
	 * Reloads page 1 of reviews reusing reviewReq; only the review request is cancelled here. A
	 * reviewReq built here gets the same filter, user and page size as in loadReviews.
	 */
	final void refreshReviews(){
		cancelReviewRequest();
		if(reviewReq==null){
			reviewReq=new ReviewListReq(prefs.getString("accessToken", ""));
			reviewReq.setReviewFrom(7);
			reviewReq.setUserId(prefs.getString("userId", ""));
			reviewReq.setPageSize(20);
		}
		reviewReq.setPageNo(1);
		isRefreshing=true;
		reviewRequest=new VideoReviewListRequest(this, reviewReq.toString());
		VolleyFactory.getRequestQueue(this).add(reviewRequest);
	}
	
	/**
	 * Steps reviewReq to the next page and sends it; finishReviewLoad steps it back if this load
	 * fails.
	 */
	final void loadMoreReviews(){
		cancelReviewRequest();
		if(reviewReq==null){
			reviewReq=new ReviewListReq(prefs.getString("accessToken", ""));
			reviewReq.setReviewFrom(7);
			reviewReq.setUserId(prefs.getString("userId", ""));
			reviewReq.setPageSize(20);
		}
		reviewReq.setPageNo(reviewReq.getPageNo()+1);
		isRefreshing=false;
		reviewRequest=new VideoReviewListRequest(this, reviewReq.toString());
		VolleyFactory.getRequestQueue(this).add(reviewRequest);
	}
	
	/**
	 * Same rollback as finishVideoLoad, applied to reviewReq's page number.
	 */
	private void finishReviewLoad(){
		if(isRefreshing){
			isRefreshing=false;
		}else{
			reviewReq.setPageNo(reviewReq.getPageNo()-1);
		}
		listView.refreshCompleted();
		listView.loadMoreCompleted(true);
	}
	
	/**
	 * Review counterpart of the video handler. A renewed token rebuilds the request string with
	 * the new token from prefs, a failed renewal clears prefs and leaves only the login screen,
	 * and any other error rolls back through finishReviewLoad.
	 */
	public void onEventMainThread(VideoReviewListRequest.VideoReviewListEvent event) {
		if(event.isForReceiver(this)){
			if(event.error!=null){
				if(event.error instanceof GetAccessTokenSuccess){
					reviewReq.setAccessToken(prefs.getString("accessToken", ""));
					reviewRequest=new VideoReviewListRequest(this, reviewReq.toString());
					VolleyFactory.getRequestQueue(this).add(reviewRequest);
					return;
				}
				else if(event.error instanceof GetAccessTokenFailed){
					showToast(R.string.relogin);
					startActivitySlideLeft(new Intent(this,VgoLoginActivity.class));
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
				}else{
					ResponseHelper.handleError(this, event.error,true, getString(R.string.load_data_failed));
					finishReviewLoad();
				}
			}else{
				if (ResponseHelper.handleResult(this, event.reviewList, true, getString(R.string.load_data_failed), null)) {
					ReviewListResp.ReviewListData reviewResp = event.reviewList.getReviewListObject();
					// An accepted response without a review object counts as a failure: the page
					// is rolled back and a toast shown.
					if(reviewResp == null){
						finishReviewLoad();
						showToast(R.string.load_data_failed);
						return;
					}
					try {
						PageTurn pageTurn=reviewResp.getPageTurn();
						if(isRefreshing){
							reviewAdapter.clearReviews(false);
						}
						reviewAdapter.addReviews(reviewResp.getList());
						// Same more-pages rule as for videos: pageCount 3 with currentPage 3 ends
						// load-more.
						listView.loadMoreCompleted(pageTurn==null?false:pageTurn.getPageCount()>0 && pageTurn.getCurrentPage()<pageTurn.getPageCount());
						boolean hasReview=!reviewAdapter.isDataEmpty();
						listView.setShowNoMoreDataTips(hasReview);
					} catch (Exception e) {
						e.printStackTrace();
					}
					listView.refreshCompleted();
				}else{
					finishReviewLoad();
				}
			}
		}
	}
}
