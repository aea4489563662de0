/*
 * Carries one page of video records, the paging object that goes with it, and two ad schedule
 * slots, and extends BaseResult. Each record is a VideoData, which can be flattened into an
 * Android Parcel and rebuilt from it; writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. Two static helpers work on a single record or count: one chooses
 * which author info to show for a record, the other adds to a count held as text. EventUpdate
 * pairs a fixed action string with new counter and flag values for one video id.
 */
package com.cn21.vgo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.vgo.bean.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class Video extends BaseResult {

    /**
     * Starts as an empty list, so getPageList returns a usable list before any setter runs;
     * setPageList replaces the reference itself, so passing null makes later calls to getPageList
     * return null.
     */
    private List<VideoData> pageList = new ArrayList<VideoData>();
    /**
     * Null until setPageTurn is called.
     */
    private PageTurn pageTurn;

    public List<VideoData> getPageList() {
        return pageList;
    }

    /**
     * Stores the given list itself rather than copying it, so later changes the caller makes to
     * that list show up here.
     */
    public void setPageList(List<VideoData> pageList) {
        this.pageList = pageList;
    }

    public PageTurn getPageTurn() {
        return pageTurn;
    }

    public void setPageTurn(PageTurn pageTurn) {
        this.pageTurn = pageTurn;
    }

    /**
     * Two public ad slots of the same type, set and read directly by callers; no method in Video
     * touches either one.
     */
    public AdSchedule.AdScheduleData mExtraAdPics;

    public AdSchedule.AdScheduleData adSchedule;

    /**
     * Picks the author to show for a record: when transVideoId is greater than zero, the original
     * author in sourceUserInfo is returned, otherwise the record's own userInfo. For example
     * transVideoId 57 returns getSourceUserInfo(), while 0 or any negative value returns
     * getUserInfo(). Either field may still be null, and a null videoData throws
     * NullPointerException at the first line.
     */
    public static UserInfoTable.UserInfoData getVideoSourceUserInfo(VideoData videoData) {
        if (videoData.transVideoId > 0) {
            return videoData.getSourceUserInfo();
        } else {
            return videoData.getUserInfo();
        }
    }

    /**
     * Adds inc to a count held as decimal text and returns the new text, for example "12" with inc
     * -1 gives "11". If the text does not parse as an int (null, "1.5", or a value beyond the int
     * range such as "3000000000"), Integer.valueOf throws, the stack trace is printed, and the
     * input string comes back unchanged. A sum past the int range wraps without error, so
     * "2147483647" with inc 1 gives "-2147483648".
     */
    public static String updateFollowerNum(String srcFllower, int inc) {
        try {
            final int src = Integer.valueOf(srcFllower);
            srcFllower = String.valueOf(src + inc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srcFllower;
    }

    /**
     * isMyEvent compares a given action with the one fixed at construction, and the public fields
     * hold the values that travel with that action.
     */
    public static class EventUpdate {

        private String mUpdateAction;

        /**
         * Null is rejected here so that isMyEvent can call equals on mUpdateAction without a null
         * check; there is no setter, so the action stays fixed after construction.
         */
        public EventUpdate(String action) {
            if (action == null) {
                throw new IllegalArgumentException("update action is null");
            }
            mUpdateAction = action;
        }

        /**
         * Exact, case-sensitive match; a null argument returns false instead of throwing.
         */
        public boolean isMyEvent(String action) {
            return mUpdateAction.equals(action);
        }

        /**
         * Filled in by whoever creates the event; counters start at -1 and flags at false, and
         * nothing inside the class reads or checks them.
         */
        public String mVideoId = null;
        public int mReviewNum = -1;
        public int mTransmitNum = -1;
        public int mAwardNum = -1;
        public int mShareNum = -1;
        public boolean mGrant = false;
        public boolean mBuy = false;

    }

    /**
     * One video record with its counts, stream URLs, location, fee settings, play statistics and
     * author info. Besides getters and setters, its only logic is Parcel support: the Parcel
     * constructor must read every field with the same type and in the same order that
     * writeToParcel writes them, or each later field is read from the wrong bytes.
     */
    public static class VideoData implements Parcelable {

        private static final long serialVersionUID = 1L;

        /**
         * Four fee modes numbered 0 to 3; nothing in this class checks that feeMode holds one of
         * them, since the setter and the Parcel constructor accept any int.
         */
        public static final int FEE_MODE_FREE = 0;
        public static final int FEE_MODE_TIMES = 1;
        public static final int FEE_MODE_FLOW = 2;
        public static final int FEE_MODE_DURATION = 3;

        private int feeMode;        // 计费方式
        private String createTime;    //上传时间
        private int awardNum;        // 打赏数
        private String templetId;
        private String memo;        // 视频描述
        private String location;
        private String url1080p;        // 1080p路径
        private int transmitNum;      // 转发数
        /**
         * Public with no getter or setter, and read directly by Video.getVideoSourceUserInfo,
         * where a value above zero selects sourceUserInfo over userInfo.
         */
        public int transVideoId;
        public String transCreateTime;
        private String pieceFlowerUrl720p;
        private int shareMode;
        private String shareKey;
        private String sourceVideoId;
        private int reviewNum;      // 评论数
        private String orgId;
        private String id;  //此即为视频ID
        private double fileSize;        // 视频文件大小
        private int shareNum;      // 分享数
        private String pieceDuration;
        private String url360p;        // 360p路径
        private int treadNum;
        private int feePrice;
        private String auditTime;
        private String userId;        // 用户id
        private String name;        // 视频名称
        private String url270p;        // 270p路径
        private String pieceFlowerUrl1080p;
        private int duration;    //时长：单位为秒，比如200，即为3分20秒
        private String categorys;
        private int recommendStatus;
        private String modifyUserId;
        private int digNum;        // 点赞数
        private String auditUserId;
        private double longitude;// 经度
        private double latitude;// 纬度
        private String tags;// 视频标签
        private String shortUrl;// 短连接
        private String thumbPicUrl;
        private String thumbSpecialPicUrl;
        private VideoPlaySum videoPlaySum;    //播放统计

        /**
         * buy and grant are boxed Booleans with no initial value, so their getters return null
         * until set or read from a parcel, and unboxing that null to boolean throws
         * NullPointerException; isPlay starts as false, but its setter also accepts null.
         */
        private Boolean buy;           //是否购买，true为购买
        private UserInfoTable.UserInfoData userInfo;        //博主信息

        private UserInfoTable.UserInfoData sourceUserInfo; // 源视频用户

        private Boolean isPlay = false;        //播放开始 true 播放暂停false
        private Boolean grant;        //点赞
        /**
         * The Parcel framework looks up this static CREATOR to rebuild instances; createFromParcel
         * defers to the Parcel constructor, and newArray returns an array whose slots are all
         * null.
         */
        public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {

            @Override
            public VideoData createFromParcel(Parcel source) {

                return new VideoData(source);
            }

            @Override
            public VideoData[] newArray(int size) {

                return new VideoData[size];
            }
        };

        /**
         * Leaves every field at its default: numbers 0, strings and nested objects null, isPlay
         * false, buy and grant null.
         */
        public VideoData() {

            super();
        }

        /**
         * Mirrors writeToParcel step for step; for example the third value read is taken as
         * awardNum because the third value written is awardNum, so inserting a field in one method
         * and not the other shifts every field after it.
         */
        protected VideoData(Parcel in) {
            this.feeMode = in.readInt();
            this.createTime = in.readString();
            this.awardNum = in.readInt();
            this.templetId = in.readString();
            this.memo = in.readString();
            this.location = in.readString();
            this.url1080p = in.readString();
            this.transmitNum = in.readInt();
            this.transVideoId = in.readInt();
            this.transCreateTime = in.readString();
            this.pieceFlowerUrl720p = in.readString();
            this.shareMode = in.readInt();
            this.shareKey = in.readString();
            this.sourceVideoId = in.readString();
            this.reviewNum = in.readInt();
            this.orgId = in.readString();
            this.id = in.readString();
            this.fileSize = in.readDouble();
            this.shareNum = in.readInt();
            this.pieceDuration = in.readString();
            this.url360p = in.readString();
            this.treadNum = in.readInt();
            this.feePrice = in.readInt();
            this.auditTime = in.readString();
            this.userId = in.readString();
            this.name = in.readString();
            this.url270p = in.readString();
            this.pieceFlowerUrl1080p = in.readString();
            this.duration = in.readInt();
            this.categorys = in.readString();
            this.recommendStatus = in.readInt();
            this.modifyUserId = in.readString();
            this.digNum = in.readInt();
            this.auditUserId = in.readString();
            this.longitude = in.readDouble();
            this.latitude = in.readDouble();
            this.tags = in.readString();
            this.shortUrl = in.readString();
            this.thumbPicUrl = in.readString();
            this.thumbSpecialPicUrl = in.readString();
            // Each nested object is read with its own class's loader so its CREATOR can be found;
            // a null written by writeParcelable comes back as null.
            this.videoPlaySum = in.readParcelable(VideoPlaySum.class.getClassLoader());
            this.userInfo = in.readParcelable(UserInfoTable.UserInfoData.class.getClassLoader());
            this.sourceUserInfo = in.readParcelable(UserInfoTable.UserInfoData.class.getClassLoader());
            // readValue, paired with writeValue, keeps a null Boolean as null instead of forcing
            // it to true or false.
            this.buy = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.isPlay = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.grant = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        public int getFeeMode() {
            return feeMode;
        }

        public void setFeeMode(int feeMode) {
            this.feeMode = feeMode;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getAwardNum() {
            return awardNum;
        }

        public void setAwardNum(int awardNum) {
            this.awardNum = awardNum;
        }

        public String getTempletId() {
            return templetId;
        }

        public void setTempletId(String templetId) {
            this.templetId = templetId;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getUrl1080p() {
            return url1080p;
        }

        public void setUrl1080p(String url1080p) {
            this.url1080p = url1080p;
        }

        public int getTransmitNum() {
            return transmitNum;
        }

        public void setTransmitNum(int transmitNum) {
            this.transmitNum = transmitNum;
        }

        public String getPieceFlowerUrl720p() {
            return pieceFlowerUrl720p;
        }

        public void setPieceFlowerUrl720p(String pieceFlowerUrl720p) {
            this.pieceFlowerUrl720p = pieceFlowerUrl720p;
        }

        public int getShareMode() {
            return shareMode;
        }

        public void setShareMode(int shareMode) {
            this.shareMode = shareMode;
        }

        public String getShareKey() {
            return shareKey;
        }

        public void setShareKey(String shareKey) {
            this.shareKey = shareKey;
        }

        public String getSourceVideoId() {
            return sourceVideoId;
        }

        public void setSourceVideoId(String sourceVideoId) {
            this.sourceVideoId = sourceVideoId;
        }

        public int getReviewNum() {
            return reviewNum;
        }

        public void setReviewNum(int reviewNum) {
            this.reviewNum = reviewNum;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getFileSize() {
            return fileSize;
        }

        public void setFileSize(double fileSize) {
            this.fileSize = fileSize;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public String getPieceDuration() {
            return pieceDuration;
        }

        public void setPieceDuration(String pieceDuration) {
            this.pieceDuration = pieceDuration;
        }

        public String getUrl360p() {
            return url360p;
        }

        public void setUrl360p(String url360p) {
            this.url360p = url360p;
        }

        public int getTreadNum() {
            return treadNum;
        }

        public void setTreadNum(int treadNum) {
            this.treadNum = treadNum;
        }

        public int getFeePrice() {
            return feePrice;
        }

        public void setFeePrice(int feePrice) {
            this.feePrice = feePrice;
        }

        public String getAuditTime() {
            return auditTime;
        }

        public void setAuditTime(String auditTime) {
            this.auditTime = auditTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl270p() {
            return url270p;
        }

        public void setUrl270p(String url270p) {
            this.url270p = url270p;
        }

        public String getPieceFlowerUrl1080p() {
            return pieceFlowerUrl1080p;
        }

        public void setPieceFlowerUrl1080p(String pieceFlowerUrl1080p) {
            this.pieceFlowerUrl1080p = pieceFlowerUrl1080p;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getCategorys() {
            return categorys;
        }

        public void setCategorys(String categorys) {
            this.categorys = categorys;
        }

        public int getRecommendStatus() {
            return recommendStatus;
        }

        public void setRecommendStatus(int recommendStatus) {
            this.recommendStatus = recommendStatus;
        }

        public String getModifyUserId() {
            return modifyUserId;
        }

        public void setModifyUserId(String modifyUserId) {
            this.modifyUserId = modifyUserId;
        }

        public int getDigNum() {
            return digNum;
        }

        public void setDigNum(int digNum) {
            this.digNum = digNum;
        }

        public String getAuditUserId() {
            return auditUserId;
        }

        public void setAuditUserId(String auditUserId) {
            this.auditUserId = auditUserId;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getTags() {
            return this.tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getShortUrl() {
            return shortUrl;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
        }

        public String getThumbPicUrl() {
            return thumbPicUrl;
        }

        public void setThumbPicUrl(String thumbPicUrl) {
            this.thumbPicUrl = thumbPicUrl;
        }

        public VideoPlaySum getVideoPlaySum() {
            return videoPlaySum;
        }

        public void setVideoPlaySum(VideoPlaySum videoPlaySum) {
            this.videoPlaySum = videoPlaySum;
        }

        public Boolean getBuy() {
            return buy;
        }

        public void setBuy(Boolean buy) {
            this.buy = buy;
        }

        public UserInfoTable.UserInfoData getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoTable.UserInfoData userInfo) {
            this.userInfo = userInfo;
        }

        public Boolean getIsPlay() {
            return isPlay;
        }

        public void setIsPlay(Boolean isPlay) {
            this.isPlay = isPlay;
        }

        public Boolean getGrant() {
            return grant;
        }

        public void setGrant(Boolean grant) {
            this.grant = grant;
        }

        public UserInfoTable.UserInfoData getSourceUserInfo() {
            return sourceUserInfo;
        }

        public void setSourceUserInfo(UserInfoTable.UserInfoData sourceUserInfo) {
            this.sourceUserInfo = sourceUserInfo;
        }

        public String getThumbSpecialPicUrl() {
            return thumbSpecialPicUrl;
        }

        public void setThumbSpecialPicUrl(String thumbSpecialPicUrl) {
            this.thumbSpecialPicUrl = thumbSpecialPicUrl;
        }

        /**
         * Zero means no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The sequence below is the layout the Parcel constructor depends on; a new field must be
         * added at the same position in both methods. flags is passed on unchanged to the nested
         * parcelables.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.feeMode);
            dest.writeString(this.createTime);
            dest.writeInt(this.awardNum);
            dest.writeString(this.templetId);
            dest.writeString(this.memo);
            dest.writeString(this.location);
            dest.writeString(this.url1080p);
            dest.writeInt(this.transmitNum);
            dest.writeInt(this.transVideoId);
            dest.writeString(this.transCreateTime);
            dest.writeString(this.pieceFlowerUrl720p);
            dest.writeInt(this.shareMode);
            dest.writeString(this.shareKey);
            dest.writeString(this.sourceVideoId);
            dest.writeInt(this.reviewNum);
            dest.writeString(this.orgId);
            dest.writeString(this.id);
            dest.writeDouble(this.fileSize);
            dest.writeInt(this.shareNum);
            dest.writeString(this.pieceDuration);
            dest.writeString(this.url360p);
            dest.writeInt(this.treadNum);
            dest.writeInt(this.feePrice);
            dest.writeString(this.auditTime);
            dest.writeString(this.userId);
            dest.writeString(this.name);
            dest.writeString(this.url270p);
            dest.writeString(this.pieceFlowerUrl1080p);
            dest.writeInt(this.duration);
            dest.writeString(this.categorys);
            dest.writeInt(this.recommendStatus);
            dest.writeString(this.modifyUserId);
            dest.writeInt(this.digNum);
            dest.writeString(this.auditUserId);
            dest.writeDouble(this.longitude);
            dest.writeDouble(this.latitude);
            dest.writeString(this.tags);
            dest.writeString(this.shortUrl);
            dest.writeString(this.thumbPicUrl);
            dest.writeString(this.thumbSpecialPicUrl);
            dest.writeParcelable(this.videoPlaySum, flags);
            dest.writeParcelable(this.userInfo, flags);
            dest.writeParcelable(this.sourceUserInfo, flags);
            // writeValue records each Boolean together with its type, so null values survive the
            // round trip.
            dest.writeValue(this.buy);
            dest.writeValue(this.isPlay);
            dest.writeValue(this.grant);
        }

    }
}
