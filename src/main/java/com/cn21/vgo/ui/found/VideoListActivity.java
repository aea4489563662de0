/*
 * Shows a paged list of videos for one category or tag taken from the intent. loadPage queues a
 * VideoListRequest tagged requestTag on the Volley queue. The VideoListEvent comes back through
 * EventBus to onEventMainThread, which retries after a token refresh, sends the user to login when
 * the refresh fails, or passes the page to showVideos. Pages accumulate in videos, and pageNo is
 * shared with VideoLoadMoreListener.
 */
package com.cn21.vgo.ui.found;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.VideoListAdapter;
import com.cn21.vgo.bean.req.VideoListReq;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.request.BaseRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.VideoListRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Events carrying another receiver name are ignored, so this screen reacts only to its own
	 * requests.
	 */
	private final String requestTag = "discover2videolist";
	
	private PublicTitlebar titlebar;
	PullListView listView;
	private VideoListAdapter videoAdapter;
	private View progressBar;
	private View reloadView;
	private List<Video.VideoData> videos;
	/**
	 * Next page to request. onCreate asks for page 1 and leaves 2; each load-more asks for pageNo,
	 * then increments it.
	 */
	int pageNo = 1;
	/**
	 * VideoLoadMoreListener passes the literal 10 rather than this field, so the two must agree.
	 */
	private final int pageSize = 10;
	
	private com.opensource.pullview.OnLoadMoreListener loadMoreListener = new VideoLoadMoreListener(this);
	private BaseRequest<?> currentRequest;
	private VideoListReq videoReq;
	
	private String category;
	/**
	 * Kept unless the intent carries a non-empty request_type. loadPage parses it with
	 * Integer.valueOf, so it must be numeric.
	 */
	private String requestType = "2";
	
	public static final String KEY_REQUEST_TYPE = "request_type";
	public static final String KEY_CATEGORY = "category";
	public static final String REQUEST_TYPE_TAGS = "6";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_list);

		cancelAll();
		applyChannelTitle();
		initViews();
		// Without network nothing is requested and pageNo stays 1; the reload view is shown
		// instead.
		if (NetworkUtils.isNetworkAvailable(this))
			loadPage(pageSize, pageNo++);
		else
			showNetworkError();
		
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	private void cancelAll() {
		category = getIntent().getStringExtra(KEY_CATEGORY);
		if (category == null)
			category = "";
		Log.w(className, "set category type = " + category);
		String requestText = getIntent().getStringExtra(KEY_REQUEST_TYPE);
		if (!TextUtils.isEmpty(requestText)) {
			requestType = requestText;
			Log.w(className, "set request type = " + requestText);
		}
	}
	
	/**
	 * Compares the category with category_str_0 through category_str_11 and records the
	 * stid_channel_ event with the same index for the first match. Every index below 12 needs a
	 * category_str_ resource: a missing name gives id 0, and getString then throws.
	 */
	private void applyChannelTitle(){
		if(!TextUtils.isEmpty(category)){
    		int i;
    		for(i = 0; i < 12; i++){
    			int resId = getResources().getIdentifier("category_str_" + i, "string", getPackageName());
    			if(category.trim().equals(getString(resId))){
    				int showMsg = getResources().getIdentifier("stid_channel_" + i, "string", getPackageName());
    				VGOApplication.showToast(this, showMsg);
    				break;
    			}
    		}
		}
	}
	
	private void initViews() {

		titlebar = (PublicTitlebar) findViewById(R.id.channel_list_title);
		titlebar.setmImbRight(0, null);
		titlebar.setmImbLeft(R.drawable.ic_title_back, this);
		titlebar.setMTvMessage(category, Gravity.CENTER);

		listView = (PullListView) findViewById(R.id.channel_list);
		videoAdapter = new VideoListAdapter(this);
		videoAdapter.initShareDialog();
		videoAdapter.registerEventBus();
		if (REQUEST_TYPE_TAGS.equals(requestType)) {
			videoAdapter.setLabelClickable(false);
		}
		listView.setAdapter(videoAdapter);
		listView.setOnLoadMoreListener(loadMoreListener);

		progressBar = findViewById(R.id.progress_bar_vgo);
		reloadView = findViewById(R.id.touch_to_reload);
		reloadView.setOnClickListener(this);

		ViewUtils.setVisibility(reloadView, View.GONE);
	}

	void loadPage(int pageSize, int pageNo) {
		
		// Cancels the previous request before currentRequest is replaced, so only the latest one
		// is tracked.
		cancelRequest(currentRequest);
		
		// Built once; later calls change only the page size and number.
		if (videoReq == null) {
			final SharedPreferences prefs = AppPrefs.getPrefs();
			final String accessToken = prefs.getString("accessToken", "");
			videoReq = new VideoListReq(accessToken);
			videoReq.setType(Integer.valueOf(requestType));
			// Non-tag types ask for recommended videos of the category; the tag type sends the
			// category text as tags.
			if (!REQUEST_TYPE_TAGS.equals(requestType)) {
				videoReq.setRecommend(1);
				videoReq.setCategory(category);
			} else {
				videoReq.setTags(category);
			}
		}
		videoReq.setPageSize(pageSize);
		videoReq.setPageNo(pageNo);

		currentRequest = new VideoListRequest(this, videoReq);
		currentRequest.setReceiverName(requestTag);
		VolleyFactory.getRequestQueue(this).add(currentRequest);
	}
	
	public void onEventMainThread(VideoListRequest.VideoListEvent event) {
		if (isFinishing() || !event.isForTag(requestTag)) {
			return;
		}
		
		if (event.error != null) {
			// A refreshed token is copied into the shared videoReq, and the same page is requested
			// again.
			if (event.error instanceof GetAccessTokenSuccess) {
				//重试
				final String accessToken = AppPrefs.getPrefs().getString("accessToken", "");
				videoReq.setAccessToken(accessToken);
				currentRequest = new VideoListRequest(VideoListActivity.this, videoReq);
				currentRequest.setReceiverName(requestTag);
				VolleyFactory.getRequestQueue(VideoListActivity.this).add(currentRequest);
				return;
			} else if (event.error instanceof GetAccessTokenFailed) {
				showToast(R.string.relogin);
				startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
				
				AppPrefs.getPrefs().edit()
					.clear().commit();
				
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
				return;
			}
		}
		
		// Errors of other types and non-zero results fall to the else branch; the short-circuit
		// skips event.video when an error exists.
		if (event.error == null && event.video.result == 0) {
			showVideos(event.video);
		} else {
			ViewUtils.setVisibility(reloadView, View.GONE);
			ViewUtils.setVisibility(progressBar, View.GONE);
			ViewUtils.setVisibility(listView, View.VISIBLE);
			listView.loadMoreCompleted(true);
			showToast(R.string.load_data_failed);
		}
	}
	
    private void showVideos(Video video) {
    	ViewUtils.setVisibility(reloadView, View.GONE);
		ViewUtils.setVisibility(progressBar, View.GONE);
		ViewUtils.setVisibility(listView, View.VISIBLE);
		listView.loadMoreCompleted(true);
		
		if (video != null && video.getPageList() != null) {
			if (videos == null)
				videos = new ArrayList<Video.VideoData>();
			// An empty page leaves the adapter untouched; otherwise the whole accumulated list is
			// re-added. For example, after two pages of 10 the adapter holds 20 items.
			if (video.getPageList().size() > 0) {
				videos.addAll(video.getPageList());
				videoAdapter.clearItems();
				videoAdapter.addVideos(videos);
			}
			
			final PageTurn page = video.getPageTurn();
			if (page != null) {
				boolean hasMore = false;
				// More pages exist only when pageCount is positive and currentPage is below it.
				// Page 2 of 3 gives true; page 3 of 3 gives false.
				if ((page.getPageCount() > 0)
						&& (page.getCurrentPage() < page.getPageCount())) {
					hasMore = true;
				}
				listView.loadMoreCompleted(hasMore);
			} else
				listView.loadMoreCompleted(false);
		}
		
		// A null video or a non-zero result shows the network error view when offline, or a toast
		// otherwise. An empty page says "no data" if nothing has been loaded yet, or "no more
		// data" if something has.
		if (video == null || video.getResult() != 0) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showNetworkError();
				return;
			}
			showToast(R.string.load_data_failed);
		} else if (video.getPageList() == null
				|| video.getPageList().size() == 0)
			showToast((videos == null || videos.isEmpty()) ? "暂无数据" : "暂无更多数据");
    }
    
    final void showNetworkError() {
		ViewUtils.setVisibility(reloadView, View.VISIBLE);
		ViewUtils.setVisibility(progressBar, View.GONE);
		ViewUtils.setVisibility(listView, View.GONE);
		showToast(R.string.network_unavailable);
	}
    
    private void showLoading() {
    	ViewUtils.setVisibility(reloadView, View.GONE);
		ViewUtils.setVisibility(progressBar, View.VISIBLE);
		ViewUtils.setVisibility(listView, View.GONE);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_public_title_left:
			finish();
			break;

		case R.id.touch_to_reload:
			showLoading();
			// Requests page 1 while pageNo is still 1, otherwise pageNo + 1 (page 4 when pageNo is
			// 3). pageNo itself is left unchanged.
			loadPage(pageSize, pageNo != 1 ? pageNo + 1 : 1);
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// releaseResources acts only when finishing, so a stop that is not a finish keeps the
		// list.
		releaseResources();
	}

	@Override
	protected void onDestroy() {
		cancelRequest(currentRequest);
		currentRequest = null;
		
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroy();
		releaseResources();
	}
	
	private void releaseResources() {
		// Only a finishing activity drops its videos and adapter. The null checks make the second
		// call, from onDestroy after onStop, do nothing.
		if (isFinishing()) {
			if (videos != null) {
				videos.clear();
				videos = null;
			}
			if (videoAdapter != null) {
				videoAdapter.unregisterEventBus();
				videoAdapter.clearItems();
				videoAdapter = null;
			}
		}
	}
}
