/*
 * Shows a paged list of mention reviews under two tabs, with pull-to-refresh and load-more. Each
 * load builds or updates one shared MentionReq and sends it as a Volley request through
 * executeRequest, which keeps only the latest one in task. The reply comes back through EventBus
 * as a MentionReviewsEvent to onEventMainThread. That handler fills the adapter, switches between
 * the list and the empty view, and rolls the page number back when a page fails. The loader sets
 * the refreshing flag before each send, and the handler reads it to decide whether to replace the
 * rows or append them.
 */
package com.cn21.vgo.ui.user.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import android.view.View;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.MentionAdapter;
import com.cn21.vgo.bean.req.MentionReq;
import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.MentionReviewsRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.ui.user.PersonalActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import java.util.List;

/**
 * 类描述：提到我的
 */
public class MentionNewsActivity extends BaseActivity {
    private PublicTitlebar titleBar;
    private PullListView pullListView;

    private View allTab, attentionTab;
    /**
     * Selected tab: 0 for the all button and 1 for the attention button. It is sent as the request
     * type on each first-page load.
     */
    private int tabType;
    MentionAdapter adapter;

    /**
     * Latest request sent. executeRequest cancels it before sending another, and onDestroy cancels
     * it too.
     */
    private MentionReviewsRequest task;
    /**
     * Shared request whose page number loadMore advances and the failure paths roll back.
     */
    private MentionReq request;
    private SharedPreferences prefs;
    /**
     * True when the pending reply should replace the rows, false when it should be appended as the
     * next page.
     */
    private boolean refreshing;

    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_mention);
        initViews();
        initTitleBar();
        // Clears the stored push message count whenever this screen is created.
        PushPreferences.getPreferences().edit().remove("msg_count").commit();
        // Registration comes after initViews has already sent the first request; onEventMainThread
        // handles the reply.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        // Cancels the in-flight request and unregisters, so this activity stops receiving events
        // once destroyed.
        if (task != null) {
            task.cancel();
            task = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        tabType = 0;
        pullListView = (PullListView) findViewById(R.id.plv_flow);
        allTab = findViewById(R.id.view_mention_all);
        attentionTab = findViewById(R.id.view_mention_attention);
        emptyView = findViewById(R.id.ll_mention_null);
        adapter = new MentionAdapter(this);
        pullListView.setAdapter(adapter);
        prefs = AppPrefs.getPrefs();

        // Marks the all tab as selected, matching tabType 0, before the first load.
        allTab.setBackgroundResource(R.drawable.line_mid_arrow);
        attentionTab.setBackgroundResource(R.drawable.line_flat);
        // The first page is requested before the refresh, load-more and item listeners are
        // attached.
        loadFirstPage();
        pullListView.setOnRefreshListener(new MentionNewsRefreshListener(this));
        pullListView.setOnLoadMoreListener(new MentionNewsLoadMoreListener(this));
        pullListView.setOnItemClickListener(new MentionNewsItemClickListener(this));
    }

    /**
     * Handles the two tab buttons. Clicking the tab that is already selected does nothing, so no
     * duplicate load starts.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mention_all:
                if (tabType != 0) {
                    tabType = 0;
                    allTab.setBackgroundResource(R.drawable.line_mid_arrow);
                    attentionTab.setBackgroundResource(R.drawable.line_flat);
                    // A load that came back empty replaced the list with the empty view. The list
                    // is shown again so the new load's refreshing indicator is visible.
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    }
                    // Starts over with a new request that carries the new type, from page 1.
                    loadFirstPage();
                }
                break;
            case R.id.btn_mention_attention:
                if (tabType != 1) {
                    tabType = 1;
                    allTab.setBackgroundResource(R.drawable.line_flat);
                    attentionTab.setBackgroundResource(R.drawable.line_mid_arrow);
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    }
                    loadFirstPage();
                }
                break;
        }
    }

    private void initTitleBar() {
        titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
        // The back icon closes through MentionNewsCloseListener; the right button gets no icon and
        // no listener.
        titleBar.setmImbLeft(R.drawable.ic_title_back,
                new MentionNewsCloseListener(this));
        titleBar.setmImbRight(0, null);
        titleBar.setMTvMessage("提到我的", 17);
    }


    /**
     * Builds a fresh request with the stored token, the current tab type, page 1 and 20 rows, and
     * shows the refreshing indicator before sending.
     */
    private void loadFirstPage() {
        refreshing = true;
        pullListView.showRefreshing("正在加载");
        request = new MentionReq(prefs.getString("accessToken", ""));
        request.setPageNo(1);
        request.setPageSize(20);
        request.setType(tabType);
        executeRequest();
    }

    /**
     * Reloads from page 1 and reuses the existing request with its type and token, creating one
     * only if none exists. Unlike loadFirstPage, it shows no indicator itself.
     */
    final void reloadData() {
        refreshing = true;
        if (request == null) {
            request = new MentionReq(prefs.getString("accessToken", ""));
            request.setType(tabType);
        }
        request.setPageNo(1);
        request.setPageSize(20);

        executeRequest();
    }

    /**
     * Asks for the next page, for example page 2 after a first load. The increment is undone if
     * the load fails or the page comes back empty, so pageNo keeps naming the last page shown.
     */
    final void loadMore() {
        refreshing = false;
        if (request == null) {
            request = new MentionReq(prefs.getString("accessToken", ""));
            request.setType(tabType);
            request.setPageSize(20);
        }
        request.setPageNo(request.getPageNo() + 1);

        executeRequest();
    }

    private void executeRequest() {
        // Only one request is held: an earlier one still running is cancelled before the new one
        // is queued.
        if (task != null) {
            task.cancel();
            task = null;
        }
        // MentionReviewsRequest receives the request's string form, and this activity is passed
        // along with it.
        task = new MentionReviewsRequest(this, request.toString());
        VolleyFactory.getRequestQueue(this).add(task);
    }

    public void onEventMainThread(
            final MentionReviewsRequest.MentionReviewsEvent event) {
        // Ignores events meant for another receiver and any event that arrives while the activity
        // is finishing.
        if (!event.isForReceiver(this) || isFinishing())
            return;

        if (event.error != null) {
            // The token was renewed: reads the new token from prefs and resends the same page.
            if (event.error instanceof GetAccessTokenSuccess) {
                request.setAccessToken(prefs.getString("accessToken", ""));
                executeRequest();
            }else if(event.error instanceof GetAccessTokenFailed){
                // Token renewal failed: opens login, clears every stored app pref and asks
                // dataManager to finish all activities except VgoLoginActivity.
                showToast(R.string.relogin);
                startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
                AppPrefs.getPrefs().edit().clear().commit();
                VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
            }else {
                // Any other error prints the trace, shows a toast and undoes the page advance
                // through onLoadFailed.
                event.error.printStackTrace();
                showToast(R.string.load_data_failed);
                onLoadFailed();
            }

        } else {
            if (event.reviewList.result == 0) {
                if (event.reviewList.getReviewListObject() != null) {
                    PageTurn pt = event.reviewList.getReviewListObject().getPageTurn();
                    List<ReviewListResp.ReviewData> tmpList = event.reviewList.getReviewListObject().getList();
                    // The adapter is cleared only when a refresh returns at least one item. An
                    // empty later page only ends loading more; otherwise an empty result hides the
                    // list and shows the empty view instead.
                    if(tmpList != null && tmpList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                        if (refreshing) {
                            adapter.clear();
                        }
                        adapter.addReviews(tmpList);
                        pullListView.refreshCompleted();
                        // More pages remain while currentPage < pageCount. For example, page 2 of
                        // 3 gives true, page 3 of 3 gives false, and a missing PageTurn gives
                        // false.
                        pullListView.loadMoreCompleted(pt != null && pt.getCurrentPage() < pt.getPageCount());
                    }else if (!refreshing && adapter.getCount() > 0) {
                        // Rolls pageNo back so it again names the last page that had rows.
                        request.setPageNo(request.getPageNo() - 1);
                        pullListView.refreshCompleted();
                        pullListView.loadMoreCompleted(false);
                    }else {
                        pullListView.refreshCompleted();
                        emptyView.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.GONE);
                    }
                }else {
                    // A reply with no list object is shown like an empty result.
                    pullListView.refreshCompleted();
                    emptyView.setVisibility(View.VISIBLE);
                    pullListView.setVisibility(View.GONE);
                }
            } else {
                // For a nonzero result, shows the server message if there is one.
                // loadMoreCompleted(false) runs after onLoadFailed, so false is the last value
                // passed.
                if (!TextUtils.isEmpty(event.reviewList.msg))
                    showToast(event.reviewList.msg);
                onLoadFailed();
                pullListView.loadMoreCompleted(false);
            }
        }
    }

    /**
     * Undoes the increment made by loadMore, for example pageNo 3 back to 2, so the next load asks
     * for the same page; a failed refresh stays on page 1. It passes true, the same value used
     * above when more pages remain.
     */
    private void onLoadFailed() {
        if (!refreshing) {
            request.setPageNo(request.getPageNo() - 1);
        }
        pullListView.refreshCompleted();
        pullListView.loadMoreCompleted(true);
    }

    /**
     * Opens PersonalActivity when the user's id equals the stored userId; otherwise opens
     * SelectedDetailedActivity with the user as extra_data. A null user does nothing, and an empty
     * stored userId never matches.
     */
    void openUserProfile(UserInfoTable.UserInfoData firstUser) {
        if (firstUser != null) {
            String userId = prefs.getString("userId", "");
            if (!StringUtils.isEmpty(userId)
                    && userId.equals(firstUser.getId())) {
                startActivity(new Intent(this, PersonalActivity.class));
            } else {
                Intent intent = new Intent(this, SelectedDetailedActivity.class);
                intent.putExtra("extra_data", firstUser);
                startActivity(intent);
            }
        }
    }

}
