/*
 * Shows a paged list of reward records with pull-to-refresh and load-more, and can open
 * DetailsActivity for a given video. Every load sends one shared RewardsListReq, which keeps fixed
 * type, objId and operateType values, as a Volley request held in task. The reply arrives through
 * EventBus as a RewardsListEvent in onEventMainThread. That handler clears the adapter on a
 * successful refresh, appends the rows, and rolls the page number back on failure.
 */
package com.cn21.vgo.ui.user.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import de.greenrobot.event.EventBus;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.FlowRewardsAdapter;
import com.cn21.vgo.bean.req.RewardsListReq;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.RewardsListRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.home.DetailsActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

/**
 * 类描述：打赏
 */
public class RewardsNewsActivity extends BaseActivity {
    private PublicTitlebar titleBar;
    private PullListView listView;

    FlowRewardsAdapter adapter;

    /**
     * Latest request sent; cancelAll cancels it before each send and again on destroy.
     */
    private RewardsListRequest task;
    private RewardsListReq request;
    private SharedPreferences prefs;
    /**
     * True when the pending reply should replace the rows, false when it should be appended as a
     * page.
     */
    private boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);
        initViews();
        initTitleBar();
        PushPreferences.getPreferences().edit().remove("msg_count").commit();
        // Registered after initViews has already sent the first request.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the message appears each time the screen comes back to the
        // front.
        VGOApplication.showToast(this, R.string.stid_my_msg_of_rewards);
    }

    @Override
    protected void onDestroy() {
        cancelAll();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void cancelAll() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void initViews() {
        prefs = AppPrefs.getPrefs();
        listView = (PullListView) findViewById(R.id.plv_flow);
        adapter = new FlowRewardsAdapter(this);
        listView.setAdapter(adapter);
        // The first load starts before the listeners are set.
        loadFirstPage();
        listView.setOnRefreshListener(new RewardsNewsRefreshListener(this));
        listView.setOnLoadMoreListener(new RewardsNewsLoadMoreListener(this));
        listView.setOnItemClickListener(new RewardsNewsItemClickListener(this));
    }

    /**
     * Fresh request for page 1 with 20 rows. reloadData and loadMore repeat the type, objId and
     * operateType values set here, and all three must stay the same.
     */
    private void loadFirstPage() {
        listView.showRefreshing("正在加载");
        request = new RewardsListReq(prefs.getString("accessToken", ""));
        request.setType(3);
        refreshing = true;
        request.setObjId(-1L);
        request.setPageNo(1);
        request.setPageSize(20);
        request.setOperateType(4);
        executeRequest();
    }

    private void executeRequest() {
        cancelAll();
        task = new RewardsListRequest(this, request.toString());
        VolleyFactory.getRequestQueue(this).add(task);
    }

    /**
     * Reloads page 1, reusing the existing request and creating one with the same fixed values
     * only if none exists.
     */
    final void reloadData() {
        if (request == null) {
            request = new RewardsListReq(prefs.getString("accessToken", ""));
            request.setType(3);
            request.setObjId(-1L);
            request.setOperateType(4);
        }
        refreshing = true;
        request.setPageNo(1);
        request.setPageSize(20);

        executeRequest();
    }

    /**
     * A request created here starts at page 1 and is then advanced to 2. A failed load steps it
     * back through onLoadFailed.
     */
    final void loadMore() {
        if (request == null) {
            request = new RewardsListReq(prefs.getString("accessToken", ""));
            request.setType(3);
            request.setObjId(-1L);
            request.setOperateType(4);
            request.setPageSize(20);
            request.setPageNo(1);
        }
        request.setPageNo(request.getPageNo() + 1);
        refreshing = false;

        executeRequest();
    }

    public void onEventMainThread(final RewardsListRequest.RewardsListEvent event) {

        if (!event.isForReceiver(this) || isFinishing())
            return;
        if (event.error != null) {

            // Token renewed: resends the same page with the new token.
            if (event.error instanceof GetAccessTokenSuccess) {
                request.setAccessToken(prefs.getString("accessToken", ""));
                executeRequest();
            } else if (event.error instanceof GetAccessTokenFailed) {
                // Renewal failed: opens login, clears the stored prefs and asks dataManager to
                // finish every activity except VgoLoginActivity.
                showToast(R.string.relogin);
                startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
                AppPrefs.getPrefs().edit().clear().commit();
                VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
            } else {
                event.error.printStackTrace();
                onLoadFailed();
                showToast(R.string.load_data_failed);
            }
            // Errors stop here, so the rows below stay unchanged.
            return;
        }

        // During a refresh the adapter is cleared only for a successful result, so a refresh that
        // returns an error result keeps the list.
        if (refreshing && event.rewards.result == 0) {
            adapter.clear();
        }
        PageTurn pt = event.rewards.getPageTurn();
        if (event.rewards.result == 0) {
            adapter.addFlows(event.rewards.getPageList());
            listView.refreshCompleted();
            // More pages remain while currentPage < pageCount, so page 1 of 2 gives true; without
            // a PageTurn the value is false.
            listView.loadMoreCompleted(pt != null && pt.getCurrentPage() < pt.getPageCount());
        } else {
            // For an error result, onLoadFailed passes true, and the next call replaces it with
            // the PageTurn value.
            showToast(event.rewards.msg);
            onLoadFailed();
            listView.loadMoreCompleted(pt != null && pt.getCurrentPage() < pt.getPageCount());
        }
    }

    private void initTitleBar() {
        titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
        titleBar.setmImbLeft(R.drawable.ic_title_back, new RewardsNewsCloseListener(this));
        titleBar.setmImbRight(0, null);
        titleBar.setMTvMessage("打赏", 17);
    }

    /**
     * Undoes the page advance of a failed loadMore, for example 2 back to 1; a failed refresh
     * stays on page 1.
     */
    private void onLoadFailed() {
        if (!refreshing) {
            request.setPageNo(request.getPageNo() - 1);
        }
        listView.refreshCompleted();
        listView.loadMoreCompleted(true);
    }

    /**
     * Null data opens nothing. Otherwise the video goes under the extra key VideoDate, together
     * with the given type.
     */
    void openDetails(Video.VideoData data, int type) {
        if (data != null) {
            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("VideoDate", data);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }
}
