/*
 * Shows a paged list of recommended users. onCreate fetches page 1, the pull-down and load-more
 * listeners call refresh and loadNextPage, and each Volley result comes back as an event handled
 * on the main thread. All three paths share one request holding the token and page number.
 * isRefreshing tells the handler whether to replace or append the adapter's data. A failed or
 * empty page undoes the page increment, and token events either resend the request or send the
 * user to login.
 */
package com.cn21.vgo.ui.discovery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.FansListAdapter;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.ListReq;
import com.cn21.vgo.util.ResponseHelper;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.RecommendFriendsRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

public class RecommendedAttentionActivity extends BaseActivity{
    private PullListView listView;
    private FansListAdapter adapter;
    private PublicTitlebar titleBar;
	private SharedPreferences prefs;
	private boolean isRefreshing; //当前状态是下拉刷新 or 上拉加载更多
	private ListReq request;

	//没有数据的时候显示的布局
	private View emptyLayout;
	private ImageView emptyIcon;
	private TextView emptyPrompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_flow);

		// Must run before fetchFirstPage, which reads the prefs and listView set there, and before
		// the adapter's event-bus registration below.
		cancelAll();
		initTitleBar();
		fetchFirstPage();

		adapter.registerEventBus();
		// Subscribes onEventMainThread to request results; balanced by the unregister in
		// onDestroy.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);

		adapter.unregisterEventBus();

		super.onDestroy();
	}

	private void cancelAll() {
		prefs = AppPrefs.getPrefs();

		listView = (PullListView)findViewById(R.id.plv_flow);

		emptyIcon = (ImageView)findViewById(R.id.iv_flow_icon);
		emptyPrompt = (TextView)findViewById(R.id.tv_flow_prompt);
		emptyIcon.setImageResource(R.drawable.ic_came_big_gray);
		emptyLayout = findViewById(R.id.ll_flow_null);
		emptyPrompt.setText("暂无相关结果");

		adapter = new FansListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RecommendedRefreshListener(this));
		listView.setOnLoadMoreListener(new RecommendedLoadMoreListener(this));
	}

	private void initTitleBar() {
        titleBar=(PublicTitlebar) findViewById(R.id.pt_title);
		titleBar.setmImbLeft(R.drawable.ic_title_back, new RecommendedBackListener(this));
        titleBar.setmImbRight(0, null);
		titleBar.setMTvMessage("推荐关注", Gravity.CENTER);
	}
	
	private void fetchFirstPage() {
        listView.showRefreshing("正在加载");

		request = new ListReq(prefs.getString("accessToken", ""));
		request.setPageNo(1);
		request.setPageSize(20);

		isRefreshing = true;
		
		RecommendFriendsRequest recommendRequest = new RecommendFriendsRequest(RecommendedAttentionActivity.this,request.toString());
		VolleyFactory.getInstance(this).addRequest(recommendRequest);
	}

	final void refresh() {
		if (request == null) {
			request = new ListReq(prefs.getString("accessToken", ""));
		}
		request.setPageNo(1);
		request.setPageSize(20);

		isRefreshing = true;

		RecommendFriendsRequest recommendRequest = new RecommendFriendsRequest(RecommendedAttentionActivity.this,request.toString());
		VolleyFactory.getInstance(this).addRequest(recommendRequest);
	}

	 final void loadNextPage() {
		 if (request == null) {
			 request = new ListReq(prefs.getString("accessToken", ""));
			 request.setPageNo(20);
		 }
		 // Advances from the last requested page, e.g. after page 2 this asks for page 3;
		 // finishLoading steps it back if that page fails or comes back empty.
		 request.setPageNo(request.getPageNo() + 1);

		 isRefreshing = false;

		RecommendFriendsRequest recommendRequest = new RecommendFriendsRequest(RecommendedAttentionActivity.this,request.toString());
		 VolleyFactory.getInstance(this).addRequest(recommendRequest);
	 }

	public void onEventMainThread(RecommendFriendsRequest.RecommendFriendsEvent event) {
		// Events meant for another receiver, or arriving while the activity is finishing, are
		// dropped.
		if (!event.isForReceiver(this) || isFinishing()) {
			return;
		}

		// token不可用，重新登录
		if (event.error != null) {
			if (event.error instanceof GetAccessTokenSuccess) {
				// Resends the same page with the token now stored in prefs; isRefreshing is left
				// as it was, so the retried result is merged the same way.
				request.setAccessToken(prefs.getString("accessToken", ""));
				RecommendFriendsRequest recommendRequest = new RecommendFriendsRequest(RecommendedAttentionActivity.this,request.toString());
				VolleyFactory.getInstance(this).addRequest(recommendRequest);
				return;
			} else if (event.error instanceof GetAccessTokenFailed) {
				// 失败时重新登录
				showToast(R.string.relogin);

				Intent intent = new Intent(this, VgoLoginActivity.class);
				startActivitySlideLeft(intent);

				AppPrefs.getPrefs().edit().clear().commit();

				VGOApplication.getInstance().dataManager.finishAllExcept(
						VgoLoginActivity.class);

				return;
			}
		}

		if (!checkResult(event.error, event.userInfo, true, "获取推荐用户信息失败",
				null)) {
			finishLoading();
			return;
		}

		if (isRefreshing) {
			adapter.clearFans();
		}

		PageTurn pageTurn = event.userInfo.getPageTurn();

		// An empty first page switches to the empty layout; an empty later page only rolls back
		// the page number through finishLoading.
		if (event.userInfo.getPageList() == null || event.userInfo.getPageList().size() == 0) {
			if (isRefreshing) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
			}
			finishLoading();
			return;
		}

        adapter.addFans(event.userInfo.getPageList());

        listView.refreshCompleted();

        // More pages remain only while the current page is below the page count, e.g. page 2 of 5
        // keeps load-more on, page 5 of 5 turns it off; a missing PageTurn also turns it off.
        if (pageTurn != null && pageTurn.getCurrentPage() < pageTurn.getPageCount()) {
            listView.loadMoreCompleted(true);
        } else {
            listView.loadMoreCompleted(false);
        }

	}

	/**
	 * Returns false on a transport exception after printing it and optionally toasting
	 * errorMessage; otherwise the server result decides through ResponseHelper.handleResult.
	 */
	private boolean checkResult(Exception e, BaseResult baseResult,boolean isShowErrorCode, String errorMessage, String extra) {
		if (e != null) {
			e.printStackTrace();
			if (isShowErrorCode) {
				showToast(errorMessage);
			}
			return false;
		}

		return ResponseHelper.handleResult(RecommendedAttentionActivity.this, baseResult, isShowErrorCode, errorMessage,extra);
	}

	private void finishLoading() {
		if (!isRefreshing) {
			// Undoes the increment from loadNextPage, e.g. a failed request for page 3 sets it
			// back to 2 so the next load-more asks for 3 again.
			request.setPageNo(request.getPageNo() - 1);
		}
        listView.refreshCompleted();
        // Load-more stays enabled after a failure so the user can try again.
        listView.loadMoreCompleted(true);
	}
}
