/*
 * Shows the user's flow-currency balance in a list header with a monthly history below it, fetched
 * twenty entries per page. requestFlows builds a query string from the stored token and pageNo and
 * queues a FlowCurrencyRequest. The reply arrives as a FlowCurrencyEvent on the EventBus
 * main-thread handler. The handler flattens each month into a summary row followed by its log
 * rows, adds them to the adapter and saves the available coin count to preferences for the next
 * header display. The package-visible pageNo, needsReset and emptyViewEnabled decide which page is
 * requested, whether the adapter is cleared first, and whether empty-view visibility is toggled.
 */
package com.cn21.vgo.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import android.view.Gravity;
import android.view.View;
import com.android.volley.NoConnectionError;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.FlowListAdapter;
import com.cn21.vgo.entity.FlowCurrency;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.request.FlowCurrencyRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import java.util.ArrayList;
import java.util.List;

public class FlowActivity extends BaseActivity {

    /**
     * Page sent in the next request; onCreate sets it to 1 before the first load.
     */
    int pageNo;
    private PublicTitlebar titleBar;
    private PullListView listView;
    private View headerView;
    private View emptyView;
    private FlowListAdapter adapter;
    private SharedPreferences preferences;
    /**
     * When true, requestFlows shows the refreshing indicator; initList sets it.
     */
    private boolean showLoading;
    private TextView coinText;
    /**
     * Buffer cleared and rebuilt from each response before its rows are handed to the adapter.
     */
    private List<FlowCurrency.FlowData> flowList = null;
    private FlowCurrencyRequest currentRequest;
    /**
     * 标志数据是否需要重置
     */
    boolean needsReset = false;
    /**
     * When false, the handler leaves list and empty-view visibility unchanged.
     */
    boolean emptyViewEnabled = true;
    private FlowCurrency.FlowData flowData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);
        EventBus.getDefault().register(this);
        preferences = AppPrefs.getPrefs();
        // The header must be inflated here before initList adds it to the list.
        cancelAll();
        initList();
        initTitleBar();
        pageNo = 1;
        requestFlows();
    }

    @Override
    protected void onDestroy() {
        cancelRequest();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VGOApplication.showToast(this, R.string.stid_manage_flow);
    }

    private void cancelAll() {
        headerView = View.inflate(this, R.layout.layout_flow_header, null);
        coinText = (TextView) headerView.findViewById(R.id.tv_coin_manage_flow);
        // Shows the last saved coin count until a response brings the current one.
        coinText.setText(String.valueOf(preferences.getInt("coin_count", 0)));
    }

    private void initList() {
        listView = (PullListView) findViewById(R.id.plv_flow);
        // Added as a non-selectable header with no associated data.
        listView.addHeaderView(headerView, null, false);
        emptyView = findViewById(R.id.ll_flow_null);
        adapter = new FlowListAdapter(this);
        listView.setAdapter(adapter);

        showLoading = true;
        flowList = new ArrayList<>();
        listView.setOnRefreshListener(new FlowRefreshListener(this));
        listView.setOnLoadMoreListener(new FlowLoadMoreListener(this));
    }

    private void initTitleBar() {
        titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
        titleBar.setmImbLeft(R.drawable.ic_title_back, new FlowBackListener(this));
        titleBar.setmImbRight(0, null);
        titleBar.setMTvMessage("流量账户管理", Gravity.CENTER);
    }

    private void cancelRequest() {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    final void requestFlows() {
        cancelRequest();
        if (showLoading) {
            listView.showRefreshing("正在加载");
        }
        StringBuilder builder = new StringBuilder(128);
        // Resulting query looks like accessToken=TOKEN&pageNo=2&pageSize=20.
        builder.append("accessToken=").append(preferences.getString("accessToken", null));
        builder.append("&pageNo=").append(pageNo);
        builder.append("&pageSize=20");
        currentRequest = new FlowCurrencyRequest(this, builder.toString());
        VolleyFactory.getRequestQueue(this).add(currentRequest);
    }

    public void onEventMainThread(FlowCurrencyRequest.FlowCurrencyEvent event) {
        if (!event.isForReceiver(FlowActivity.this) || isFinishing()) {
            return;
        }

        if (event.error != null) {
            event.error.printStackTrace();
            // After a token renewal the same page is requested again with the new stored token,
            // without stopping the indicators.
            if (event.error instanceof GetAccessTokenSuccess) {
                requestFlows();
                return;
            } else if (event.error instanceof NoConnectionError) {
                showToast(R.string.network_unavailable);
            } else if (event.error instanceof GetAccessTokenFailed) {
                showToast(R.string.relogin);
                startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
                AppPrefs.getPrefs().edit().clear().commit();
                VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
                return;
            } else {
                showToast(R.string.get_flow_detail_fail);
            }
            listView.refreshCompleted();
            listView.loadMoreCompleted(false);
            return;
        }
        // A non-zero result shows the server message if any, otherwise the generic flow-detail
        // failure.
        if (event.flowCurrency.result != 0) {
            showToast(!TextUtils.isEmpty(event.flowCurrency.msg) ? event.flowCurrency.msg : getString(R.string.get_flow_detail_fail));
            listView.refreshCompleted();
            listView.loadMoreCompleted(false);
            return;
        }

        PageTurn pageTurn = event.flowCurrency.getPageTurn();

        // Each month becomes one FlowData row with its expend in memo, income in coin and month in
        // date, followed by that month's log rows; e.g. two months with three and one logs give
        // six rows.
        int index = 0;
        flowList.clear();
        while (index < event.flowCurrency.getPageList().size()) {
            flowData = new FlowCurrency.FlowData();
            flowData.setMemo(String.valueOf(event.flowCurrency.getPageList().get(index).getExpend()));
            flowData.setCoin(String.valueOf(event.flowCurrency.getPageList().get(index).getInCome()));
            flowData.setDate(event.flowCurrency.getPageList().get(index).getMonthly());
            flowList.add(flowData);
            flowList.addAll(event.flowCurrency.getPageList().get(index).getUserResourceLogPageList());
            index++;
        }

        // Set by a caller to have the new rows replace the old; cleared after one use.
        if (needsReset) {
            adapter.clear();
            needsReset = false;
        }

        // Switches between the list and the empty view based on the rows built for this response.
        if (emptyViewEnabled) {
            if (flowList != null && flowList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Rows are appended unless needsReset cleared the adapter above.
        adapter.addFlows(flowList);
        listView.refreshCompleted();

        // Load-more stays on only while currentPage is below pageCount; a missing pageTurn turns
        // it off.
        listView.loadMoreCompleted(pageTurn != null && pageTurn.getCurrentPage() < pageTurn.getPageCount());

        coinText.setText(String.valueOf(event.flowCurrency.getAvailableCoin()));
        // Saved so the header starts from this value the next time cancelAll runs.
        AppPrefs.getPrefs().edit().putInt("coin_count", event.flowCurrency.getAvailableCoin()).commit();
    }

}
