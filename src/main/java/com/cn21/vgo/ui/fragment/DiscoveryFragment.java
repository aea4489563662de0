/*
 * Builds the discovery screen with a search bar, a recommended-people view, a pager of featured
 * items and a grid of video categories. The pager and the grid first show placeholder entries.
 * loadData then sends two Volley requests, and their results come back as EventBus events on the
 * main thread. Each event is matched to its request by a receiver tag before it replaces the
 * adapter contents. An error carrying GetAccessTokenSuccess resends the same request, while
 * GetAccessTokenFailed clears the stored preferences and sends the user to login. Requests go out
 * when the view is created and again each time the fragment is shown again.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import de.greenrobot.event.EventBus;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.adapter.AdPagerAdapter;
import com.cn21.vgo.adapter.VideoCategoryAdapter;
import com.cn21.vgo.bean.req.GetAppointAdListReq;
import com.cn21.vgo.bean.resp.GetAppointAdListResp;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.entity.VideoCategory;
import com.cn21.vgo.request.AppointAdListRequest;
import com.cn21.vgo.request.AppointAdListRequest.AppointAdListEvent;
import com.cn21.vgo.request.BaseRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.VideoCategoryRequest;
import com.cn21.vgo.request.VideoCategoryRequest.VideoCategoryEvent;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseFragment;
import com.cn21.vgo.ui.discovery.RecommendedAttentionActivity;
import com.cn21.vgo.ui.found.SearchActivity;
import com.cn21.vgo.ui.found.VideoListActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PageIndicator;
import com.cn21.vgo.widget.RecommendPersonsView;
import com.cn21.vgo.widget.UnScrollGridView;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment implements OnClickListener, OnItemClickListener {

    private RecommendPersonsView loadingView;

    private AdPagerAdapter greatestAdapter;
    /**
     * Holds the in-flight featured-ads request so it can be cancelled before a new one is sent or
     * when the view is destroyed.
     */
    private BaseRequest<?> greatestRequest;
    /**
     * Receiver name set on the featured-ads request. onEventMainThread checks it with isForTag, so
     * ad events from other screens are ignored here.
     */
    private final String GREATEST_TAG = "discover_gratest";

    private VideoCategoryAdapter channelAdapter;
    /**
     * Holds the in-flight category request, cancelled on resend and in onDestroyView.
     */
    private BaseRequest<?> channelRequest;
    private final String CHANNEL_TAG = "discover_channel";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration must come before loadData so that responses to the requests sent next can
        // reach the onEventMainThread handlers. It is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        loadData();
    }

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_discovery, container, false);

        //点击、搜索条
        contentView.findViewById(R.id.et_discovery_search).setOnClickListener(this);
        //更多推荐关注
        contentView.findViewById(R.id.more_recommand).setOnClickListener(this);
        //推荐关注
        loadingView = new RecommendPersonsView(contentView, getActivity());
        // The recommended-people view registers itself here and is unregistered in onDestroyView.
        loadingView.register();
        //最热
        initGreatestPager(contentView);
        //频道
        initChannelGrid(contentView);

        return contentView;
    }

    private void initGreatestPager(View contentView) {
        ViewPager greatestPager = (ViewPager) contentView.findViewById(R.id.vp_discovery_greatest);
        sizeGreatestPager(greatestPager);

        PageIndicator pageIndicator = (PageIndicator) contentView.findViewById(R.id.pi_discovery_page_indicator);
        greatestAdapter = new AdPagerAdapter(getChildFragmentManager(), pageIndicator, getActivity());
        // Five empty VideoData entries give the pager five placeholder pages before the ads
        // arrive, which matches the page size of 5 in requestGreatestAds.
        List<Video.VideoData> unifiedData = new ArrayList<Video.VideoData>();
        for (int i = 0; i < 5; i++) {
            unifiedData.add(new Video.VideoData());
        }
        greatestAdapter.setVideos(unifiedData);
        greatestPager.setAdapter(greatestAdapter);
        // The indicator starts on the first page. Later page changes reach it through
        // PageChangeListener.
        pageIndicator.setCurrentPage(0);

        greatestPager.setOnPageChangeListener(new PageChangeListener(this, pageIndicator));
    }

    private void requestGreatestAds() {
        // Any earlier featured-ads request is cancelled first, so a late response from a
        // superseded request cannot overwrite newer data.
        cancelRequest(greatestRequest);

        GetAppointAdListReq request = new GetAppointAdListReq();
        request.setAccessToken(AppPrefs.getPrefs().getString("accessToken", ""));
        // Asks for the first page of five ads of type 1 in space 67.
        request.type = 1;
        request.spaceId = 67;
        request.setPageNo(1);
        request.setPageSize(5);

        greatestRequest = new AppointAdListRequest(this, request.toString());
        greatestRequest.setReceiverName(GREATEST_TAG);
        VolleyFactory.getRequestQueue(getActivity()).add(greatestRequest);
    }

    public void onEventMainThread(AppointAdListEvent event) {
        // Ads replace the placeholders only when this event carries the greatest tag and the
        // activity is still alive.
        if (event.isForTag(GREATEST_TAG) && !getActivity().isFinishing()) {
            GetAppointAdListResp ads = event.appointAdList;
            // A null or empty ad list leaves the current pages in place, so placeholders survive
            // an empty reply.
            if (ads != null && !ads.isEmpty()) {
                greatestAdapter.setAds(ads);
            }
        }

        if (event.error != null) {
            // GetAccessTokenSuccess in the error slot means the request failed but a new token was
            // obtained, so the same request is sent again with the stored token.
            if (event.error instanceof GetAccessTokenSuccess) {
                requestGreatestAds();
            } else if (event.error instanceof GetAccessTokenFailed) {
                showToast(R.string.relogin);
                startActivitySlideLeft(new Intent(getActivity(), VgoLoginActivity.class));
                AppPrefs.getPrefs().edit().clear().commit();
                VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
            }
        }
    }

    private void requestChannels() {
        // Cancels the previous category request for the same reason requestGreatestAds does.
        cancelRequest(channelRequest);

        String accessToken = AppPrefs.getPrefs().getString("accessToken", "");
        StringBuilder url = new StringBuilder(64);
        url.append("accessToken=").append(accessToken);
        // The query asks for the first page of up to 20 categories. It is passed separately from
        // the base URL, which already ends with "?".
        url.append("&pageSize=20").append("&pageNo=1");

        channelRequest = new VideoCategoryRequest(this,
                "http://video.example/api/v1/category/getCategoryList.do?", url.toString());
        channelRequest.setReceiverName(CHANNEL_TAG);
        VolleyFactory.getRequestQueue(getActivity()).add(channelRequest);
    }

    public void onEventMainThread(VideoCategoryEvent event) {
        // Category events are used only when they carry the channel tag, the activity is alive and
        // categoryInfo is present.
        if (event.isForTag(CHANNEL_TAG) && !getActivity().isFinishing() && event.categoryInfo != null) {
            List<VideoCategory> categories = event.categoryInfo.pageList;
            // A null or empty pageList keeps the existing categories, including the twelve
            // placeholders.
            if (categories != null && !categories.isEmpty()) {
                channelAdapter.setCategories(categories);
            }
        }

        if (event.error != null) {
            if (event.error instanceof GetAccessTokenSuccess) {
                // Resends the category request after a token refresh, mirroring the ad handler.
                requestChannels();
            } else if (event.error instanceof GetAccessTokenFailed) {
                showToast(R.string.relogin);
                startActivitySlideLeft(new Intent(getActivity(), VgoLoginActivity.class));
                AppPrefs.getPrefs().edit().clear().commit();
                VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
            }
        }
    }

    private void initChannelGrid(View contentView) {
        UnScrollGridView channelGrid = (UnScrollGridView) contentView.findViewById(R.id.usg_discovery_chenel_list);
        // The adapter must exist before it is attached to the grid. Creating it lazily keeps the
        // same adapter if the view is built again.
        ensureChannelAdapter();
        channelGrid.setAdapter(channelAdapter);
        channelGrid.setOnItemClickListener(this);
    }

    private void ensureChannelAdapter() {
        if (channelAdapter == null) {
            List<VideoCategory> unifiedData = new ArrayList<VideoCategory>();
            Context context = getActivity();
            // Twelve placeholder categories are named from string resources "category_str_0" to
            // "category_str_11". getIdentifier returns 0 for a missing name and getString(0) then
            // throws, so all twelve must exist.
            for (int i = 0; i < 12; i++) {
                VideoCategory channel = new VideoCategory();
                // Without a context the placeholders keep no name. onItemClick ignores items with
                // an empty name, so they cannot be opened.
                if (context != null) {
                    String id = "category_str_" + i;
                    int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
                    channel.setName(context.getResources().getString(resId));
                }
                unifiedData.add(channel);
            }
            // The first argument is calcChannelColumns's rounded-up third of the usable width.
            channelAdapter = new VideoCategoryAdapter(calcChannelColumns(), getActivity());
            channelAdapter.setCategories(unifiedData);
        }
    }

    private void sizeGreatestPager(View greatestPager) {
        // The pager fills the screen width minus the content padding on each side. Its height is
        // that width times 10/14 with integer division. For a 1080-pixel screen and 30-pixel
        // padding: width 1020, height 10200/14 = 728.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int hMargin = getResources().getDimensionPixelOffset(R.dimen.content_padding);
        int width = metrics.widthPixels - hMargin * 2;
        int height = width * 10 / 14;
        ViewGroup.LayoutParams params = greatestPager.getLayoutParams();
        params.width = width;
        params.height = height;
        greatestPager.setLayoutParams(params);
    }

    /**
     * Takes the screen width minus the padding on both sides and two grid spacings, and returns a
     * third of it rounded up. For a usable width of 1000 that gives 1000/3 + 1 = 334, and for 999
     * exactly 333.
     */
    private int calcChannelColumns() {
        Resources res = getResources();
        int hMargin = res.getDimensionPixelSize(R.dimen.content_padding);
        int hSpacing = res.getDimensionPixelSize(R.dimen.discovery_chanel_item_grid_spacing);
        int width = res.getDisplayMetrics().widthPixels - hMargin * 2 - hSpacing * 2;
        return (width % 3 == 0) ? (width / 3) : (width / 3 + 1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, both lists are requested afresh.
        if (!hidden) {
            loadData();
        }
    }

    private void loadData() {
        // Without a network, no request is sent and the existing contents stay on screen.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            requestGreatestAds();
            requestChannels();
        } else {
            showToast(R.string.network_unavailable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling and clearing both requests here stops responses arriving for a view that no
        // longer exists. Unregistering from EventBus stops any events still delivered from
        // reaching it.
        cancelRequest(greatestRequest);
        cancelRequest(channelRequest);
        greatestRequest = null;
        channelRequest = null;
        loadingView.unregister();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from the adapter, so placeholders and loaded categories are treated alike.
        // Only a non-empty name opens the video list, and that name is passed as the "category"
        // extra.
        VideoCategory category = (VideoCategory) parent.getAdapter().getItem(position);
        if (!TextUtils.isEmpty(category.getName())) {
            startActivitySlideLeft(new Intent(getActivity(), VideoListActivity.class)
                    .putExtra("category", category.getName()));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            //点击，搜索条
            case R.id.et_discovery_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivitySlideLeft(intent);
                break;
            // Both ids open the recommended-attention screen.
            case R.id.more_recommand:
            case R.id.btn_selected_add_attention:
                intent.setClass(getActivity(), RecommendedAttentionActivity.class);
                startActivitySlideLeft(intent);
                break;
            default:
                break;
        }
    }
}
