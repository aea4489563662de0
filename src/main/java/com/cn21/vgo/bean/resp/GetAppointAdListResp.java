/*
 * Holds a paged response that lists ads and videos, and lets that data travel through an Android
 * Parcel. PageList carries an ad array and a video array, a PageTurn for each, and an
 * AdScheduleData; AdItem is one ad. Callers treat the two arrays as one sequence:
 * getAdAndVideoNumber counts ads and then videos, and get(index) walks the ad array first and
 * moves into the video array past its end. Each writeToParcel writes fields in the exact order its
 * Parcel constructor reads them.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.vgo.entity.AdSchedule;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.Video;

import java.util.Arrays;

public class GetAppointAdListResp extends BaseResp {


    /**
     * Null when the response has no page data; isEmpty, getAdAndVideoNumber and get each test for
     * null before reading it.
     */
    public PageList pageList;

    public static class PageList implements Parcelable {
        public AdSchedule.AdScheduleData adSchedule;

        public AdItem[] adList;
        public PageTurn adPageTurn;

        public Video.VideoData[] videoList;
        public PageTurn videoPageTurn;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is adSchedule, adList, adPageTurn, videoList, videoPageTurn.
            // PageList(Parcel) must read in this same order, or every later field is read from the
            // wrong bytes.
            dest.writeParcelable(this.adSchedule, 0);
            dest.writeParcelableArray(this.adList, 0);
            dest.writeParcelable(this.adPageTurn, 0);
            dest.writeParcelableArray(this.videoList, 0);
            dest.writeParcelable(this.videoPageTurn, 0);
        }

        public PageList() {
        }

        protected PageList(Parcel in) {
            this.adSchedule = (AdSchedule.AdScheduleData) in.readParcelable(AdSchedule.AdScheduleData.class.getClassLoader());
            // readParcelableArray returns a Parcelable[], so copy into the typed array
            Parcelable[] ads = in.readParcelableArray(AdItem.class.getClassLoader());
            // Arrays.copyOf with AdItem[].class builds a typed array of the same length. A null
            // array stays null here rather than becoming empty, and every element must be an
            // AdItem.
            this.adList = ads == null ? null : Arrays.copyOf(ads, ads.length, AdItem[].class);
            this.adPageTurn = in.readParcelable(PageTurn.class.getClassLoader());
            Parcelable[] videos = in.readParcelableArray(Video.VideoData.class.getClassLoader());
            this.videoList = videos == null ? null : Arrays.copyOf(videos, videos.length, Video.VideoData[].class);
            this.videoPageTurn = in.readParcelable(PageTurn.class.getClassLoader());
        }

        public static final Creator<PageList> CREATOR = new PageListCreator();
    }


    /**
     * adSpaceId defaults to -1 rather than 0, so an AdItem from the no-arg constructor reports -1
     * until the field is set. A parcelled copy keeps whatever value was written.
     */
    public static class AdItem implements Parcelable {

        /**
         * 过期时间
         */
        public String expireTime;

        /**
         * 广告素材
         */
        public String shortcutPicUrl;

        /**
         * 广告位id
         */
        public int adSpaceId = -1;

        /**
         * 点击跳转URL
         */
        public String clickUrl;

        /**
         * 广告描述
         */
        public String memo;

        /**
         * 广告名称
         */
        public String name;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six values in a fixed order that AdItem(Parcel) reads back the same way: expireTime,
            // shortcutPicUrl, adSpaceId, clickUrl, memo, name.
            dest.writeString(this.expireTime);
            dest.writeString(this.shortcutPicUrl);
            dest.writeInt(this.adSpaceId);
            dest.writeString(this.clickUrl);
            dest.writeString(this.memo);
            dest.writeString(this.name);
        }

        public AdItem(){}

        protected AdItem(Parcel in) {
            this.expireTime = in.readString();
            this.shortcutPicUrl = in.readString();
            this.adSpaceId = in.readInt();
            this.clickUrl = in.readString();
            this.memo = in.readString();
            this.name = in.readString();
        }

        public static final Creator<AdItem> CREATOR = new AdItemCreator();
    }

    /**
     * 是否有内容 true 表示没有 false表示有
     */
    public boolean isEmpty() {
        // Counts as empty when getResult() is not 0, when pageList is null, or when both arrays
        // are null or zero length. One non-empty array is enough to return false.
        if (getResult() == 0 && pageList != null) {
            if ((pageList.adList == null || pageList.adList.length <= 0)
                    && (pageList.videoList == null || pageList.videoList.length <=0 )) {
                return true;
            }
        }else {
            return true;
        }
        return false;
    }


    /**
     * 广告对象和视频对象的总数
     *
     * 从pageList中统计起来的
     */
    public int getAdAndVideoNumber() {
        // Sums the two array lengths and skips a null array, so 3 ads and 2 videos give 5. A
        // getResult() other than 0, or a null pageList, gives 0.
        int totalCount = 0;
        if (getResult() == 0 && pageList != null) {
            if(pageList.adList != null && pageList.adList.length > 0) {
                totalCount += pageList.adList.length;
            }
            if (pageList.videoList != null && pageList.videoList.length > 0) {
                totalCount += pageList.videoList.length;
            }
        }
        return totalCount;
    }


    /**
     *
     * 获取 第 index 个视频或者广告对象
     */
    public Object get(int index) {
        if (!isEmpty() && index >= 0) {
            if (pageList.adList != null && pageList.adList.length > 0) {
                if (index < pageList.adList.length) {
                    return pageList.adList[index];
                }else {
                    // Past the ad array, the index shifts into the video array. With 3 ads and 2
                    // videos, index 4 becomes 1 and returns videoList[1], while index 5 becomes 2
                    // and falls through to null.
                    index -= pageList.adList.length;
                }
            }
            if (pageList.videoList != null && pageList.videoList.length > 0) {
                if (index < pageList.videoList.length) {
                    return pageList.videoList[index];
                }
            }
        }
        return null;
    }
}
