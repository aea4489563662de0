package com.cn21.vgo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import de.greenrobot.event.EventBus;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.VideoListAdapter;
import com.cn21.vgo.bean.req.GetAppointAdListReq;
import com.cn21.vgo.bean.req.VideoListReq;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.VideoListRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseFragment;
import com.cn21.vgo.ui.user.FlowActivity;
import com.cn21.vgo.ui.user.NewsActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.BannerAdController;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home video list. Page state lives in videoListReq, and only one video request is in flight at a
 * time because requestVideos cancels the previous one.
 */
@SuppressLint("HandlerLeak")
public class HomeFragment extends BaseFragment implements
		View.OnClickListener {
	
	private View rootView;
	private PullListView listView;
	private Intent intent;
	private VideoListAdapter adapter;
	private SharedPreferences preferences;
	private VideoListReq videoListReq;
	/**
	 * Mirrors what the adapter shows, so onResume can refill an emptied adapter.
	 */
	private ArrayList<Video.VideoData> videos = new ArrayList<Video.VideoData>(20);
	private GetAppointAdListReq adReq;
	private VideoListRequest videoRequest;
	private BannerAdController bannerHeader;
	private TextView coinView;
	TextView messageCountView;
	int messageCount = 0;
	private BroadcastReceiver msgReceiver = new MessageCountReceiver(this);
	
	/**
	 * Shows the stored unread count on the badge. Above 99 it shows "99+" (150 becomes "99+"), and
	 * a count of zero or less hides the badge.
	 */
	final void updateMessageCount() {
		 messageCount =  PushPreferences.getPreferences().getInt("msg_count", 0);
		 String count;
		 if (messageCount > 99) {
			 count = "99+";
		 }else {
			 count =  messageCount + "";
		 }
		messageCountView.setText(count);
		messageCountView.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = AppPrefs.getPrefs();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		initViews(inflater, container);
		
		// The receiver and the EventBus registration made here are undone in onDestroyView, so a
		// recreated view does not register twice.
		registerMessageReceiver();
		
		EventBus.getDefault().register(this);
		return rootView;
	}
	
	private void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("msg_count");
		LocalBroadcastManager.getInstance(getActivity()
				.getApplicationContext()).registerReceiver(msgReceiver,
				filter);
	}
	
	/**
	 * Cancels the pending request first so a late response does not reach a torn-down list, then
	 * reverses each registration made in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelPendingRequest();
		adapter.unregisterEventBus();
		EventBus.getDefault().unregister(this);
		videos.clear();
		adapter.clearItems();
		if (bannerHeader != null) {
			listView.removeHeaderView(bannerHeader.getRootView());
		}
		LocalBroadcastManager.getInstance(getActivity()
				.getApplicationContext()).unregisterReceiver(msgReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// Refills the adapter from the kept list only when the adapter is empty, so items are
			// not added twice.
			if (videos != null && adapter.getCount() == 0) {
				adapter.addVideos(videos);
			}
			adapter.notifyDataSetChanged();
			coinView.setText(preferences.getInt(
                    "coin_count", 0) + "");
		}
		updateMessageCount();
	}
	
	private void initViews(LayoutInflater inflater, ViewGroup container) {
		intent = new Intent();
		preferences = AppPrefs.getPrefs();
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		listView = (PullListView) rootView
				.findViewById(R.id.plv_home);
		adapter = new VideoListAdapter(getActivity());
		adapter.initShareDialog();
		adapter.registerEventBus();
		// The banner controller is built only once per fragment instance.
		if (bannerHeader == null) {
			View ad = inflater.inflate(R.layout.layout_home_banner, listView, false);
			bannerHeader = new BannerAdController(ad, listView, "showVideoListBanner");
		}
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new HomeRefreshListener(this));
		listView.setOnLoadMoreListener(new HomeLoadMoreListener(this));
		loadFirstPage();
		coinView = (TextView) rootView
				.findViewById(R.id.tv_home_coin_number);
		coinView.setText(preferences.getInt(
				"coin_count", 0) + "");
		rootView.findViewById(R.id.home_fragment_message)
				.setOnClickListener(this);
		rootView.findViewById(R.id.home_fragment_coin)
				.setOnClickListener(this);
		messageCountView = (TextView) rootView.findViewById(R.id.tv_home_messgae_number);
		messageCountView.setVisibility(View.GONE);
		adapter.setCoinCountView(coinView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_fragment_message:
			intent.setClass(getActivity(), NewsActivity.class);
			startActivity(intent);
			break;
		case R.id.home_fragment_coin:
			intent.setClass(getActivity(), FlowActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	private boolean isRefreshing;
	
	/**
	 * Requests page 1 with 10 videos together with one ad. isRefreshing makes the response replace
	 * the list instead of appending to it.
	 */
	private void loadFirstPage() {
		videoListReq = new VideoListReq(preferences.getString("accessToken", ""));
		videoListReq.setType(3);
		listView.showRefreshing("正在加载");
		videoListReq.setPageSize(10);
		videoListReq.setPageNo(1);
		videoListReq.setUserId("");
		videoListReq.setSpaceId(61);
		isRefreshing = true;
		GetAppointAdListReq adReq = new GetAppointAdListReq();
		adReq.type = 2;
		adReq.spaceId = 66L;
		adReq.setPageNo(1);
		adReq.setPageSize(1);
		requestVideos(videoListReq, adReq);
	}

	/**
	 * Reuses the existing request so its type, size and space stay the same, and only resets it to
	 * page 1.
	 */
	final void refreshData() {
		if (videoListReq == null) {
			videoListReq = new VideoListReq(preferences.getString("accessToken", ""));
			videoListReq.setType(3);
			videoListReq.setPageSize(10);
			videoListReq.setSpaceId(61);
		}
		videoListReq.setPageNo(1);
		isRefreshing = true;
		GetAppointAdListReq adReq = new GetAppointAdListReq();
		adReq.type = 2;
		adReq.spaceId = 66L;
		adReq.setPageNo(1);
		adReq.setPageSize(1);
		requestVideos(videoListReq, adReq);
	}
	
	/**
	 * Advances the page before sending; onLoadFailed moves it back if the load fails. For example,
	 * page 3 becomes 4, and page 4 goes out with no ad request.
	 */
	final void loadMore() {
		if (videoListReq == null) {
			videoListReq = new VideoListReq(preferences.getString("accessToken", ""));
			videoListReq.setType(3);
			videoListReq.setPageSize(10);
			videoListReq.setPageNo(1);
			videoListReq.setSpaceId(61);
		}
		videoListReq.setPageNo(videoListReq.getPageNo() + 1);
		isRefreshing = false;
		// Ads are only requested along with the first three pages
		GetAppointAdListReq adReq = null;
		if (videoListReq.getPageNo() <= 3) {
			adReq = new GetAppointAdListReq();
			adReq.type = 2;
			adReq.spaceId = 66L;
			adReq.setPageNo(videoListReq.getPageNo());
			adReq.setPageSize(1);
		}
		requestVideos(videoListReq, adReq);
	}
	
	/**
	 * Cancels any earlier request so only the latest response is handled. adReq is kept so a token
	 * retry can resend the same ad request.
	 */
	private void requestVideos(VideoListReq videoRequest, GetAppointAdListReq adRequest) {
		cancelPendingRequest();
		this.videoRequest = new VideoListRequest(this, videoRequest);
		this.videoRequest.setAppointAdRequest(adRequest);
		this.adReq = adRequest;
		VolleyFactory.getRequestQueue(getActivity()).add(this.videoRequest);
	}
	
	private void cancelPendingRequest() {
		if (videoRequest != null) {		
			videoRequest.cancel();
		}
		videoRequest = null;
	}
	
	/**
	 * Ignores events meant for another receiver or arriving while the activity is finishing. A
	 * renewed token resends the request; a failed token sends the user to login.
	 */
	public void onEventMainThread(
			VideoListRequest.VideoListEvent event) {
		if (getActivity().isFinishing() || !event.isForReceiver(this)) {
			return;
		}
		if (event.error != null) {
			if (event.error instanceof GetAccessTokenSuccess) {
				// Token was renewed: resend the same request with it
				String token = AppPrefs.getPrefs().getString("accessToken", "");
				videoListReq.setAccessToken(token);
				videoRequest = new VideoListRequest(this, videoListReq);
				videoRequest.setAppointAdRequest(adReq);
				VolleyFactory.getRequestQueue(getActivity()).add(videoRequest);
				return;
			}  else if (event.error instanceof GetAccessTokenFailed) {
				showToast(R.string.relogin);
				startActivitySlideLeft(new Intent(getActivity(),
						VgoLoginActivity.class));
				// Clears every stored app preference, including accessToken.
				AppPrefs.getPrefs().edit().clear().commit();
				VGOApplication.getInstance().dataManager
				.finishAllExcept(VgoLoginActivity.class);
				return;
			}
		}
		// A nonzero result counts as a failure just like a transport error.
		if (event.error != null || event.video.result != 0) {
			onLoadFailed(getString(R.string.load_data_failed));
		}else {
			// A refresh replaces the list; load-more appends to it.
			if (isRefreshing) {
				videos.clear();
				adapter.clearItems();
			}
			Video video = event.video;
			PageTurn pageTurn = video.getPageTurn();
			if (video.getResult() == 0) {
				List<Video.VideoData> videoDatas = video.getPageList();
				if (videoDatas != null && !videoDatas.isEmpty()) {
					videos.addAll(videoDatas);
					adapter.addVideos(videoDatas);
					adapter.addAd(video.mExtraAdPics);
				}				
				// There are more pages while the current page is below the page count: page 2 of 5
				// gives true, and a null pageTurn gives false.
				listView.loadMoreCompleted(pageTurn != null && pageTurn.getCurrentPage() <  pageTurn.getPageCount() ? true : false);
				bannerHeader.bindAd(video.adSchedule);
			}else {
				if (video.getMsg() != null) {
					onLoadFailed(video.getMsg());
				}else {
					onLoadFailed(getString(R.string.load_data_failed));
				}
				listView.loadMoreCompleted(pageTurn != null && pageTurn.getCurrentPage() <  pageTurn.getPageCount() ? true : false);
				bannerHeader.bindAd(null);
			}
			listView.refreshCompleted();
		}
	}
	
	/**
	 * After a failed load-more the page number is moved back so the next attempt asks for the same
	 * page. A refresh stays on page 1.
	 */
	private void onLoadFailed(String msg) {
		if (!isRefreshing) {
			videoListReq.setPageNo(videoListReq.getPageNo() - 1);
		}
		listView.refreshCompleted();
		listView.loadMoreCompleted(true);
		showToast(msg);
	}
	
}
