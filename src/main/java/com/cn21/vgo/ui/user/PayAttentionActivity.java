/*
 * Shows the user's followed list with pull-to-refresh and load-more paging. One FriendsListReq
 * holds the page state: refresh resets it to page 1, and load-more increments it before sending.
 * Only one ListFriendsRequest is kept, because each new request cancels the last. Replies arrive
 * through EventBus in onEventMainThread, which clears or appends adapter data, rolls back the page
 * number on failure, resends after the access token is renewed, or sends the user to login when
 * renewal fails. EventBus registration lasts from onCreate to onDestroy.
 */
package com.cn21.vgo.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import android.view.View;
import com.android.volley.NoConnectionError;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.FansAdapter;
import com.cn21.vgo.bean.req.FriendsListReq;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.ListFriendsRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

/**
 * describe:我的关注
 */
public class PayAttentionActivity extends BaseActivity {
    private PullListView listView;                      //列表控件
    private FansAdapter adapter;                        //列表数据源
    private PublicTitlebar titleBar;                    //顶部标题栏
    /**
     * Supplies the access token for each new request and for the resend after token renewal.
     */
    private SharedPreferences prefs;
    private ListFriendsRequest pendingTask2;            //异步任务
    /**
     * True for the first page and refreshes, false for load-more. It decides whether results
     * replace the list and whether a failure rolls back the page number.
     */
    private boolean isRefreshing;                       // 判断当前是刷新操作还是获取下一页操作
    /**
     * Kept across calls so load-more can continue from the current page number.
     */
    private FriendsListReq request;                     // 分页请求
    private ImageView emptyIcon;                        //空数据显示的图标
    private TextView emptyPrompt;                       //空数据显示的提示信息
    private View emptyLayout;                           //空数据显示的布局


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);
        cancelAll();
        initTitleBar();//初始化titleBar
        loadFirstPage();//加载第一页的数据
        EventBus.getDefault().register(this);
    }

    /**
     * describe:初始化控件
     */
    private void cancelAll() {
        prefs = AppPrefs.getPrefs();
        listView = (PullListView) findViewById(R.id.plv_flow);
        emptyIcon = (ImageView) findViewById(R.id.iv_flow_icon);
        emptyPrompt = (TextView) findViewById(R.id.tv_flow_prompt);
        emptyIcon.setImageResource(R.drawable.ic_came_big_gray);
        emptyLayout = findViewById(R.id.ll_flow_null);
        emptyPrompt.setText("暂无相关结果");
        adapter = new FansAdapter(this);
        // adapter.init here pairs with adapter.release in onDestroy.
        adapter.init();

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PayAttentionRefreshListener(this));
        listView.setOnLoadMoreListener(new PayAttentionLoadMoreListener(this));
    }

    private void loadFirstPage() {
        // Only the newest request is kept; the previous one is cancelled before a new one replaces
        // it.
        cancelPendingTask();
        listView.showRefreshing("正在加载");
        isRefreshing = true;

        // Status 0 and page size 20 are the same values refreshPage and loadNextPage use when they
        // must rebuild the request.
        request = new FriendsListReq(prefs.getString("accessToken", ""));
        request.setStatus(0);
        request.setPageNo(1);
        request.setPageSize(20);

        pendingTask2 = new ListFriendsRequest(this, request.toString());
        VolleyFactory.getRequestQueue(this).add(pendingTask2);
    }

    final void refreshPage() {
        cancelPendingTask();
        if (request == null) {
            request = new FriendsListReq(prefs.getString("accessToken", ""));
            request.setStatus(0);
        }
        isRefreshing = true;
        // Resetting to page 1 keeps the access token and status already on the request.
        request.setPageNo(1);
        request.setPageSize(20);
        pendingTask2 = new ListFriendsRequest(this, request.toString());
        VolleyFactory.getRequestQueue(this).add(pendingTask2);
    }

    final void loadNextPage() {
        cancelPendingTask();

        if (request == null) {
            request = new FriendsListReq(prefs.getString("accessToken", ""));
            request.setStatus(0);
            request.setPageSize(20);
        }

        isRefreshing = false;
        // The page number advances before sending, for example from 2 to 3. If page 3 fails,
        // restorePageNo takes it back to 2, so the next load-more asks for page 3 again.
        request.setPageNo(request.getPageNo() + 1);
        pendingTask2 = new ListFriendsRequest(this, request.toString());
        VolleyFactory.getRequestQueue(this).add(pendingTask2);
    }

    private void restorePageNo() {
        // A refresh stays on page 1, so there is nothing to roll back.
        if (!isRefreshing) {
            request.setPageNo(request.getPageNo() - 1);
        }
        listView.refreshCompleted();
        // Passing true leaves load-more enabled, so the user can retry the page that failed.
        listView.loadMoreCompleted(true);
    }

    //初始化TitleBar
    private void initTitleBar() {
        titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
        titleBar.setmImbLeft(R.drawable.ic_title_back, new PayAttentionBackListener(this));
        titleBar.setmImbRight(0,null);
        titleBar.setMTvMessage("我的关注", 17);
    }

    /**
     * describe:异步任务接口返回，展示关注列表
     */
    public void onEventMainThread(ListFriendsRequest.ListFriendsEvent event) {
        // isForReceiver skips replies meant for other receivers, and a finishing activity ignores
        // late replies.
        if (event.isForReceiver(this) && !isFinishing()) {
            if (event.error != null) {
                event.error.printStackTrace();
                if (event.error instanceof NoConnectionError) {
                    showToast(R.string.network_unavailable);
                    restorePageNo();
                } else if (event.error instanceof GetAccessTokenSuccess) {
                    // The same request, with the same page number and isRefreshing, is resent
                    // using the renewed token now stored in preferences.
                    request.setAccessToken(prefs.getString("accessToken", ""));
                    pendingTask2 = new ListFriendsRequest(this, request.toString());
                    VolleyFactory.getRequestQueue(this).add(pendingTask2);
                } else if (event.error instanceof GetAccessTokenFailed) {
                    showToast(R.string.relogin);
                    startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
                    // Preferences are cleared after the login screen is started, and then every
                    // activity except login is finished.
                    AppPrefs.getPrefs().edit().clear().commit();
                    VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
                } else {
                    // Any other error rolls back the page and keeps the current list.
                    restorePageNo();
                    showToast(R.string.load_data_failed);
                }
            } else {

                if (isRefreshing && event.userInfo.result == 0) {
                    // Only a successful refresh replaces the list. Later pages are appended, and a
                    // failed refresh keeps the list.
                    adapter.clearData();
                }
                PageTurn pageTurn = event.userInfo.getPageTurn();

                // A nonzero result counts as failure: the server message is shown if present, and
                // the page is rolled back. Load-more stays on only while currentPage is below
                // pageCount, so 2 of 3 gives true, 3 of 3 gives false, and no pageTurn gives
                // false.
                if (event.userInfo.result != 0) {
                    if (!TextUtils.isEmpty(event.userInfo.getMsg())) {
                        showToast(event.userInfo.getMsg());
                    }
                    restorePageNo();
                    // This call overrides the true set inside restorePageNo.
                    listView.loadMoreCompleted(pageTurn != null && pageTurn.getCurrentPage() < pageTurn.getPageCount());
                } else {
                    // A null or empty page list switches to the empty layout only on a refresh. On a
                    // later page it just ends loading more.
                    if (event.userInfo.getPageList() != null && !event.userInfo.getPageList().isEmpty()) {
                        adapter.addUsers(event.userInfo.getPageList());
                        listView.refreshCompleted();
                        listView.loadMoreCompleted(pageTurn != null && pageTurn.getCurrentPage() < pageTurn.getPageCount());
                    } else if (!isRefreshing) {
                        listView.refreshCompleted();
                        listView.loadMoreCompleted(false);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Calling it with no pending task does nothing.
     */
    private void cancelPendingTask() {
        if (pendingTask2 != null) {
            pendingTask2.cancel();
            pendingTask2 = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the request and releases the adapter before unregistering from EventBus, all
        // before super.onDestroy.
        cancelPendingTask();
        adapter.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A marker event with no fields. Any post of it while this activity is registered switches the
     * screen to the empty layout.
     */
    public static class EmptyListEvent { }

    public void onEventMainThread(EmptyListEvent event) {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
