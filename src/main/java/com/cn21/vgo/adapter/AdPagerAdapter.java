/*
 * Pages ads and videos held in one GetAppointAdListResp as GreatestFragment pages and keeps a
 * PageIndicator's dot count and current dot in step. setAds swaps in a whole response, while
 * setVideos puts a video array into the held or a new response. Both end in notifyDataSetChanged,
 * which refreshes the pager first and then the indicator.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.vgo.bean.resp.GetAppointAdListResp;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.ui.fragment.GreatestFragment;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgo.widget.PageIndicator;

import java.util.List;

/**
 * 广告列表
 */
public class AdPagerAdapter extends FragmentStatePagerAdapter {
//	保存所有的广告信息，视频也保存在其中
    private GetAppointAdListResp ads = null;

    private PageIndicator indicator;

    public AdPagerAdapter(FragmentManager fm, PageIndicator indicator, Context context) {
        super(fm);
        this.indicator = indicator;
    }

    public void setAds(GetAppointAdListResp ads) {
        this.ads = ads;
        this.notifyDataSetChanged();
    }

    /**
     * Creates an empty response when none is held yet, so videos can be paged before any ads
     * arrive; the given videos replace any earlier video array.
     */
    public void setVideos(List<Video.VideoData> videoList) {
        if (ads == null) {
            ads = new GetAppointAdListResp();
            if (ads.pageList == null) {
                ads.pageList = new GetAppointAdListResp.PageList();
            }
        }
        ads.pageList.videoList = videoList.toArray(new Video.VideoData[videoList.size()]);
        ads.setResult(0);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (indicator != null) {//更新下标点
            // Clamps the indicator's page: a negative page becomes 0, and a page past the new end
            // also resets to 0, e.g. with 3 pages a current page of 5 becomes 0 while 1 stays 1.
            int count = getCount();
            if (count <= 0) {
                ViewUtils.setVisibility(indicator, View.GONE);
            } else {
                ViewUtils.setVisibility(indicator, View.VISIBLE);//有了视频时就显示下标点
                int pageNum = indicator.getCurrentPage();
                if (pageNum < 0) {
                    pageNum = 0;
                }
                indicator.setPageCount(getCount());
                indicator.setCurrentPage(pageNum >= count ? 0 : pageNum);//如果页面索引超过后，则使用0
            }
        }
    }

    @Override
    public int getCount() {//个数为广告的个数与视频的个数，而不是分页的个数
        return ads != null && !ads.isEmpty() ? ads.getAdAndVideoNumber() : 0;
    }

    /**
     * 获取每个视频的Fragment
     */
    @Override
    public Fragment getItem(int position) {
        // The response decides by position whether an ad or a video sits there; a null or any
        // other object yields no fragment.
        final Object tempObj = ads.get(position);
        if (tempObj != null) {
            if(tempObj instanceof GetAppointAdListResp.AdItem){
                GetAppointAdListResp.AdItem itme = (GetAppointAdListResp.AdItem)tempObj;
                return GreatestFragment.newInstance(itme);
            }else if (tempObj instanceof Video.VideoData) {
                Video.VideoData video = (Video.VideoData)tempObj;
                return GreatestFragment.newInstance(video);
            }
        }
        return null;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on each data change, so
        // swapped ads or videos show at once.
        return POSITION_NONE;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the fragment's view from the pager container before the state adapter removes
		// the fragment, so object must be a GreatestFragment.
		container.removeView(((GreatestFragment)object).getView());
		super.destroyItem(container, position, object);
	}
}
