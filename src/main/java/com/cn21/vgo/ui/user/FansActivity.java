/*
 * Shows the signed-in user's followers in a pull-to-refresh list, loaded twenty per page. Each
 * load builds a FansListReq, wraps it in a ListFollowersRequest and adds it to the Volley queue.
 * The reply comes back as a ListFollowersEvent on the EventBus main-thread handler. The shared
 * request object carries the current page number between calls, and the refreshing flag tells the
 * handler whether to replace the rows or append to them. Each new load first cancels whatever
 * request is still held in currentRequest.
 */
package com.cn21.vgo.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.FansListAdapter2;
import com.cn21.vgo.bean.req.FansListReq;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.ListFollowersRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import java.util.List;

public class FansActivity extends BaseActivity {

    private PublicTitlebar titleBar;
    private PullListView listView;
    private ImageView emptyIcon;
    private TextView emptyPrompt;
    private View emptyView;
    private FansListAdapter2 adapter;

    /**
     * Source of the stored accessToken used to build every request.
     */
    private SharedPreferences preferences;

    /**
     * Holds the token, status and page number between calls; loadMore advances its page and
     * finishLoading steps it back when a load fails.
     */
    private FansListReq request;
    /**
     * True while the pending load is for page 1, so the handler clears the adapter first; false
     * for a load-more.
     */
    private boolean refreshing;
    private ListFollowersRequest currentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);
        // Registered before the first request is queued so its ListFollowersEvent can reach
        // onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Looks up the list and empty-state views and wires the adapter and pull listeners; must
        // run before requestFirstPage, which uses listView and preferences.
        cancelAll();

        initTitleBar();
        requestFirstPage();
        // Clears the stored msg_count value in the push preferences once this screen opens.
        PushPreferences.getPreferences().edit().remove("msg_count").commit();
    }

    private void cancelAll() {
        preferences = AppPrefs.getPrefs();
        listView = (PullListView) findViewById(R.id.plv_flow);
        emptyIcon = (ImageView) findViewById(R.id.iv_flow_icon);
        emptyPrompt = (TextView) findViewById(R.id.tv_flow_prompt);
        adapter = new FansListAdapter2(this);
        adapter.init();
        emptyIcon.setImageResource(R.drawable.ic_came_big_gray);
        emptyView = findViewById(R.id.ll_flow_null);
        emptyPrompt.setText("暂无相关结果");
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new FansRefreshListener(this));
        listView.setOnLoadMoreListener(new FansLoadMoreListener(this));

    }

    private void initTitleBar() {
        titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
        titleBar.setmImbLeft(R.drawable.ic_title_back, new FansBackListener(this));
        titleBar.setmImbRight(0, null);
        titleBar.setMTvMessage("粉丝", Gravity.CENTER);
    }

    private void requestFirstPage() {
        cancelRequest();
        listView.showRefreshing("正在加载");
        refreshing = true;
        // With no stored token an empty string is sent rather than null.
        request = new FansListReq(preferences.getString("accessToken", ""));
        // Status 1 and page size 20 set here are kept by refresh and loadMore, which only reset
        // the page number and size.
        request.setStatus(1);
        request.setPageNo(1);
        request.setPageSize(20);
        currentRequest = new ListFollowersRequest(this, request.toString());
        VolleyFactory.getRequestQueue(this).add(currentRequest);
    }

    /**
     * 刷新界面
     */
    final void refresh() {
        // Reloads page 1 without calling showRefreshing; an existing request is reused, so its
        // token and status stay as they were.
        cancelRequest();
        refreshing = true;
        // Builds the request when none exists yet, with the same status as requestFirstPage.
        if (request == null) {
            request = new FansListReq(preferences.getString("accessToken", ""));
            request.setStatus(1);
        }
        request.setPageNo(1);
        request.setPageSize(20);
        currentRequest = new ListFollowersRequest(this, request.toString());
        VolleyFactory.getRequestQueue(this).add(currentRequest);
    }

    /**
     * 加载更多
     */
    final void loadMore() {
        cancelRequest();
        refreshing = false;
        if (request == null) {
            request = new FansListReq(preferences.getString("accessToken", ""));
            request.setStatus(1);
        }
        // Asks for the page after the last one requested, e.g. page 2 after page 1; if this load
        // fails, finishLoading steps back so a retry asks for the same page.
        request.setPageNo(request.getPageNo() + 1);
        request.setPageSize(20);
        currentRequest = new ListFollowersRequest(this, request.toString());
        VolleyFactory.getRequestQueue(this).add(currentRequest);
    }

    /**
     * refreshing is false only for a load-more, so only that case undoes the page advance; both
     * indicators are then stopped, passing true to loadMoreCompleted.
     */
    private void finishLoading() {
        if (!refreshing) {
            request.setPageNo(request.getPageNo() - 1);
        }
        listView.refreshCompleted();
        listView.loadMoreCompleted(true);
    }

    public void onEventMainThread(ListFollowersRequest.ListFollowersEvent event) {
        // Events meant for another receiver, or arriving while the activity is finishing, are
        // dropped.
        if (!event.isForReceiver(this) || isFinishing()) {
            return;
        }

        String errorMsg = getString(R.string.load_data_failed);
        if (event.error != null) {
            // The token was renewed: the same request, same page, is resent with the fresh stored
            // token, and the indicators keep running.
            if (event.error instanceof GetAccessTokenSuccess) {
                request.setAccessToken(preferences.getString("accessToken", ""));
                currentRequest = new ListFollowersRequest(this, request.toString());
                VolleyFactory.getRequestQueue(this).add(currentRequest);
                return;
            } else if (event.error instanceof GetAccessTokenFailed) {
                showToast(R.string.relogin);
                startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
                AppPrefs.getPrefs().edit().clear().commit();
                VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
                return;
            }

            finishLoading();
            showToast(errorMsg);
            return;
        }

        // A non-zero result is a server-side failure; its msg is shown when present, otherwise the
        // generic load error.
        if (event.userInfo.result != 0) {
            finishLoading();
            showToast(!TextUtils.isEmpty(event.userInfo.msg) ? event.userInfo.msg : errorMsg);
            return;
        }

        // 处理数据
        List<UserInfoTable.UserInfoData> datas = event.userInfo.getPageList();
        PageTurn pageTurn = event.userInfo.getPageTurn();

        // A non-empty page shows the list; a refresh replaces the adapter rows, while a load-more
        // appends.
        if (datas != null && !datas.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (refreshing) {
                adapter.clearUsers();
            }
            adapter.addUsers(datas);
        } else {
            // An empty page shows the empty view only if nothing is loaded yet, so an empty later
            // page leaves earlier rows on screen.
            if (adapter.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        listView.refreshCompleted();
        // Load-more stays on only while currentPage is below pageCount, e.g. page 2 of 3 enables
        // it and page 3 of 3 does not; a missing pageTurn turns it off.
        listView.loadMoreCompleted(pageTurn != null && pageTurn.getCurrentPage() < pageTurn.getPageCount());
    }

    @Override
    protected void onDestroy() {
        // Stops the pending request and event delivery before the adapter is released.
        cancelRequest();
        EventBus.getDefault().unregister(this);
        adapter.release();
        super.onDestroy();
    }

    /**
     * 取消网络请求
     */
    private void cancelRequest() {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

}
