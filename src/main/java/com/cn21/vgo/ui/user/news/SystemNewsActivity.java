/*
 * Shows the system-message list in a pull-to-refresh list, twenty items per page, and clears the
 * stored msg_count push counter when opened. loadFirstPage, refresh and loadMore set the page on
 * one shared ListReq and the refreshing flag. requestPage then cancels any pending
 * MessageListRequest and queues a new one on Volley. Replies arrive as MessageListEvent through
 * EventBus, which the activity registers for in onCreate and leaves in onDestroy;
 * onEventMainThread either retries with a renewed token, sends the user to login, or fills the
 * list.
 */
package com.cn21.vgo.ui.user.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.NewsSystemAdapter;
import com.cn21.vgo.bean.req.ListReq;
import com.cn21.vgo.entity.News;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.MessageListRequest;
import com.cn21.vgo.ui.EventsActivity;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

public class SystemNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private PullListView listView;
	private PublicTitlebar titlebar;
	private NewsSystemAdapter adapter;
	
	private ListReq request;
	/**
	 * The single pending request; requestPage cancels it before replacing it, and onDestroy
	 * cancels it too.
	 */
	private MessageListRequest newsRequest;
	private SharedPreferences prefs;

	private String placeholder="h";
	/**
	 * Read when the reply arrives: true replaces the rows, while false appends them and lets
	 * finishLoading roll the page back.
	 */
	private boolean refreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow);
		initListView();
		initTitlebar();
		PushPreferences.getPreferences()
				.edit()
				.remove("msg_count")
				.commit();
		de.greenrobot.event.EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		VGOApplication.showToast(this,R.string.stid_my_msg_of_system);
	}

	@Override
	protected void onDestroy() {
		cancelAll();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void cancelAll(){
		if (newsRequest != null) {
			newsRequest.cancel();
			newsRequest = null;
		}
	}
	
	private void initListView(){
		listView = (PullListView) findViewById(R.id.plv_flow);
		adapter=new NewsSystemAdapter(this);
		listView.setAdapter(adapter);
		prefs = AppPrefs.getPrefs();
		loadFirstPage();
		listView.setOnRefreshListener(new SystemNewsRefreshListener(this));
		listView.setOnLoadMoreListener(new SystemNewsLoadMoreListener(this));
		listView.setOnItemClickListener(this);
		listView.setCacheColorHint(Color.TRANSPARENT);
	}
	
	private void initTitlebar(){
		titlebar = (PublicTitlebar) findViewById(R.id.pt_title);
		titlebar.setmImbLeft(R.drawable.ic_title_back, new SystemNewsCloseListener(this));
		titlebar.setmImbRight(0, null);
		titlebar.setMTvMessage("系统消息", Gravity.CENTER);
	}
	
	private void loadFirstPage() {
		listView.showRefreshing("正在加载");
		request = new ListReq(prefs.getString("accessToken", ""));
		request.setPageNo(1);
		request.setPageSize(20);
		refreshing = true;
		requestPage();
	}

	final void refresh() {
		if(request==null){
			request = new ListReq(prefs.getString("accessToken", ""));
		}
		request.setPageNo(1);
		request.setPageSize(20);
		refreshing = true;
		requestPage();
	}

	final void loadMore() {
		if(request==null){
			request = new ListReq(prefs.getString("accessToken", ""));
			// A fresh request starts at page 1, so the increment below asks for page 2.
			request.setPageNo(1);
		}
		// For example, page 3 becomes 4, and finishLoading steps it back to 3 if that fetch fails.
		request.setPageNo(request.getPageNo() + 1);
		refreshing = false;
		requestPage();
	}

	private void requestPage() {
		cancelAll();
		newsRequest = new MessageListRequest(this, request.toString());
		VolleyFactory.getRequestQueue(this).add(newsRequest);
	}


	public void onEventMainThread(MessageListRequest.MessageListEvent event) {
		// Skips events meant for another receiver and any that arrive while the activity is
		// finishing.
		if (!event.isForReceiver(this))
			return;
		if (isFinishing()) {
			return;
		}
		if (event.error != null) {
			if (event.error instanceof GetAccessTokenSuccess) {
				// A renewed token is re-read from preferences and the same page is requested
				// again, with refreshing unchanged.
				request.setAccessToken(prefs.getString("accessToken", ""));
				requestPage();
			} else if (event.error instanceof GetAccessTokenFailed) {
				showToast(R.string.relogin);
				// Login is started before stored preferences are wiped and the other activities
				// are closed, so only the login screen remains.
				startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
				AppPrefs.getPrefs().edit().clear().commit();
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
			} else {
				event.error.printStackTrace();
				finishLoading();
				showToast(R.string.load_data_failed);
			}
		} else {
			// Rows are replaced only on a refresh with result 0; a failed refresh keeps the old
			// list.
			if (refreshing && event.news.result == 0) {
				adapter.clear();
			}
			PageTurn pageTurn = event.news.getPageTurn();
			if (event.news.result == 0) {
				adapter.addNews(event.news.getPageList());
				// Load-more stays enabled only while currentPage is below pageCount: page 1 of 4
				// gives true, while 4 of 4 or no PageTurn gives false.
				listView.loadMoreCompleted(pageTurn != null && pageTurn.getCurrentPage() < pageTurn.getPageCount() ? true : false);
			} else {
				showToast(event.news.msg);
				finishLoading();
				listView.loadMoreCompleted(pageTurn != null && pageTurn.getCurrentPage() < pageTurn.getPageCount() ? true : false);
			}
			listView.refreshCompleted();
		}
	}
	
	// Item点击，进入详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		// Reads the item through the parent's adapter by position, and opens EventsActivity only
		// when the item has a non-empty url.
		News.NewsDate video=(News.NewsDate)parent.getAdapter().getItem(position);
		if(video!=null&&!TextUtils.isEmpty(video.getUrl())){
			Intent intent=new Intent(this,EventsActivity.class);
			intent.putExtra("url", video.getUrl());
			startActivity(intent);
		}
	}
	
	private void finishLoading() {
		// Only a load-more advanced the page, so only then is it stepped back for a retry.
		if (!refreshing) {
			request.setPageNo(request.getPageNo() - 1);
		}
		listView.refreshCompleted();
		listView.loadMoreCompleted(true);
	}	

}
