/*
 * One page of the featured pager. It shows either a video or an ad, chosen by which newInstance
 * factory built it. Each factory stores its item in the arguments, and onCreateView reads both
 * keys before building the view, so a rebuilt view gets its item back. The video branch wins when
 * both are present and fills title, play button and thumbnail. A click on the thumbnail or the
 * play button opens video details or the ad's click URL, following the same priority.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.resp.GetAppointAdListResp;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.ui.EventsActivity;
import com.cn21.vgo.ui.base.BaseFragment;
import com.cn21.vgo.ui.home.DetailsActivity;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

public class GreatestFragment extends BaseFragment implements OnClickListener {

    private Video.VideoData videoData = null;
    private NetworkImageView thumbView;

    private GetAppointAdListResp.AdItem adItem;

    /**
     * Stores the video under the "data" key. The "adItem" key stays absent, so the video branch is
     * used.
     */
    public static GreatestFragment newInstance(Video.VideoData data) {
        GreatestFragment fragment = new GreatestFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the ad under "adItem". With no "data" key, createView shows the ad layout.
     */
    public static GreatestFragment newInstance(GetAppointAdListResp.AdItem adItem) {
        GreatestFragment fragment = new GreatestFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("adItem", adItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both fields are read again from the arguments each time the view is created. This
        // restores videoData after clearVideo cleared it in onDestroyView.
        if (getArguments() != null) {
            videoData = getArguments().getParcelable("data");
            adItem = getArguments().getParcelable("adItem");
        }
        return createView(inflater, container, savedInstanceState);
    }

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_gratest, container, false);

        thumbView = (NetworkImageView) contentView.findViewById(R.id.iv_gratest_thumb);
        thumbView.setOnClickListener(this);
        thumbView.setDefaultImageResId(R.drawable.large_default_fail_img);

        View playView = contentView.findViewById(R.id.iv_gratest_play);
        playView.setOnClickListener(this);

        TextView titleView = (TextView) contentView.findViewById(R.id.tv_gratest_title);

        if (videoData != null) {
            String title = videoData != null ? videoData.getMemo() : "";
            titleView.setText(title);

            playView.setVisibility(View.VISIBLE);

            // The special thumbnail is preferred. The plain thumbnail is used only when the
            // special URL is null or empty.
            String url = TextUtils.isEmpty(videoData.getThumbSpecialPicUrl()) ?
                    videoData.getThumbPicUrl() : videoData.getThumbSpecialPicUrl();
            thumbView.setImageUrl(url, VolleyFactory.createVolleyImageLoader(getActivity()));
        } else if (adItem != null) {
            // Ads have no play button, and the layout's default title is kept when the ad memo is
            // empty.
            playView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(adItem.memo))
                titleView.setText(adItem.memo);

            thumbView.setImageUrl(adItem.shortcutPicUrl,
                    VolleyFactory.createVolleyImageLoader(getActivity()));
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearVideo();
    }

    /**
     * Drops the video reference when the view goes away. onCreateView reloads it from the
     * arguments.
     */
    private void clearVideo() {
        videoData = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gratest_thumb:
            case R.id.iv_gratest_play:
                // A video opens details only when the activity exists and
                // Video.getVideoSourceUserInfo returns non-null. Otherwise the ad branch is tried.
                if (videoData != null
                        && getActivity() != null && Video.getVideoSourceUserInfo(videoData) != null) {
                    VGOApplication.trackEvent(getActivity(), R.string.stid_view_daily_gratest);
                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    // The video goes in the "VideoDate" extra, so DetailsActivity must read it
                    // under that key.
                    intent.putExtra("VideoDate", videoData);
                    startActivitySlideLeft(intent);
                } else if (adItem != null && getActivity() != null
                        && !TextUtils.isEmpty(adItem.clickUrl)) {
                    Intent intent = new Intent(getActivity(), EventsActivity.class);
                    intent.putExtra("url", adItem.clickUrl);
                    startActivitySlideLeft(intent);
                }
                break;
            default:
                break;
        }
    }

}
