/*
 * Holds the response for a list of content reviews. It keeps both a raw reviewList string and a
 * parsed ReviewListData object, and no code links the two, so setting one leaves the other
 * untouched. ReviewListData wraps a List of ReviewData entries and a PageTurn, and each ReviewData
 * may carry a list of ReviewChildData replies. ReviewSummary and ReviewSummaryOperation are plain
 * beans of counts, flags, ids and time strings, each with a toString that prints every field. None
 * of these classes checks input: any int, string or null is stored as given.
 */
package com.cn21.vgo.bean.resp;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.UserInfoTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容评论列表响应
 */
public class ReviewListResp extends BaseResult {
    /**
     * Raw text form of the list. It is stored and returned as is, with no parsing here.
     */
    private String reviewList;
    /**
     * Parsed form, null until setReviewListObject is called, and independent of reviewList.
     */
    private ReviewListData reviewListObject;

    public String getReviewList() {
        return reviewList;
    }

    /**
     * Replacing the raw string does not refresh reviewListObject. A caller that changes one must
     * set the other too if both are read.
     */
    public void setReviewList(String reviewList) {
        this.reviewList = reviewList;
    }

    public ReviewListData getReviewListObject() {
        return reviewListObject;
    }

    public void setReviewListObject(ReviewListData reviewListObject) {
        this.reviewListObject = reviewListObject;
    }

    /**
     * 评论列表内容
     */
    public static class ReviewListData {

        /**
         * Starts as an empty ArrayList, so a fresh ReviewListData returns a non-null list from
         * getList. Only setList(null) makes it null.
         */
        private List<ReviewData> list = new ArrayList<ReviewListResp.ReviewData>();
        /**
         * Paging state for the list; null until setPageTurn is called.
         */
        private PageTurn pageTurn;

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this object.
         */
        public List<ReviewData> getList() {
            return list;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up here.
         */
        public void setList(List<ReviewData> list) {
            this.list = list;
        }

        public PageTurn getPageTurn() {
            return pageTurn;
        }

        public void setPageTurn(PageTurn pageTurn) {
            this.pageTurn = pageTurn;
        }
    }

    /**
     * 评论空间条目
     */
    public static class ReviewData {
        //评论内容
        private String reviewContent;
        //评论者用户编号
        private int userId;
        //评论昵称
        private String userNickName;
        //评论头像
        private String userIconUrl;
        //评论来源信息
        private String userFrom;
        //评论时间
        private String createTime;
        //评论来源标志
        private int reviewFrom;
        //视频上传者昵称
        private String videoUserNickName;
        //下级评论列表
        private List<ReviewChildData> childList;
        //图片
        private String thumbPicUrl;

        /**
         * childList has no initial value, so this returns null unless setChildList was called.
         * Callers must check for null before iterating.
         */
        public List<ReviewChildData> getChildList() {
            return childList;
        }

        public void setChildList(List<ReviewChildData> childList) {
            this.childList = childList;
        }

        /**
         * createTime is kept as a string; nothing here parses it or checks its format.
         */
        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getReviewContent() {
            return reviewContent;
        }

        public void setReviewContent(String reviewContent) {
            this.reviewContent = reviewContent;
        }

        /**
         * reviewFrom is a plain int flag with no range check, and it reads 0 until set.
         */
        public int getReviewFrom() {
            return reviewFrom;
        }

        public void setReviewFrom(int reviewFrom) {
            this.reviewFrom = reviewFrom;
        }

        public String getThumbPicUrl() {
            return thumbPicUrl;
        }

        public String getUserIconUrl() {
            return userIconUrl;
        }

        public void setUserIconUrl(String userIconUrl) {
            this.userIconUrl = userIconUrl;
        }

        /**
         * userId is an int that defaults to 0, so here 0 cannot be told apart from an id that was
         * never set.
         */
        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public String getVideoUserNickName() {
            return videoUserNickName;
        }

        public void setVideoUserNickName(String videoUserNickName) {
            this.videoUserNickName = videoUserNickName;
        }

    }

    /**
     * 评论回复内容
     */
    public static class ReviewChildData {
        /**
         * Public field with no accessor; null until assigned.
         */
        public UserInfoTable.UserInfoData reviewUserInfo;

    }

    /**
     * Has no fields, so its toString is Object's default. That default is what
     * ReviewSummary.toString prints for gradeItemMap when it is set.
     */
    public static class ReviewSummaryGradeItemMap {

    }

    /**
     * Plain bean of counters, flags, ids and time strings. Every getter returns its field, and
     * every setter stores its argument with no checks and no side effects.
     */
    public static class ReviewSummary {
        /**
         * Every int field below starts at 0, and every String and object field starts at null
         * until its setter runs, so a zero or null read may mean unset.
         */
        private int browseNum;
        private int contentId;
        private int contentParentId;
        /**
         * contentTime and the other time fields (firstReviewTime, lastGradeTime, lastReviewTime)
         * are strings, not parsed dates.
         */
        private String contentTime;
        private int contentUserId;
        /**
         * The only boolean field; false until set.
         */
        private boolean displayReview;
        private int displaySasFlag;
        private int eggNum;
        private int favoriteNum;
        private String firstReviewTime;
        private int firstReviewUserId;
        private int flowerNum;
        private int forumFlag;
        /**
         * An int, so any average set here is already a whole number. Nothing in this class
         * computes it from gradeTotal and gradeUserNum.
         */
        private int gradeAverageValue;
        private int gradeFlag;
        /**
         * Typed as the field-less ReviewSummaryGradeItemMap, so it carries no data beyond being
         * null or not.
         */
        private ReviewSummaryGradeItemMap gradeItemMap;
        private int gradeNum;
        private int gradeTotal;
        private int gradeUserNum;
        private int gradeValue;
        private int hotDegree;
        /**
         * Held apart from hotDegree; the two are set and read independently.
         */
        private int hotDegree4View;
        private String lastGradeTime;
        private String lastReviewNickName;
        private String lastReviewTime;
        private int lastReviewUserId;
        /**
         * Nested operation record. Its own operationId is separate from the operationId field
         * below, and nothing here keeps the two equal.
         */
        private ReviewSummaryOperation operation;
        private int operationId;
        private int reviewAgainstNum;
        private int reviewFlag;
        private int reviewGroupSumId;
        private int reviewNum;
        private int reviewShareNum;
        /**
         * Separate from reviewNum; no code here derives one from the other.
         */
        private int reviewSumNum;
        private int reviewSupportNum;
        private int reviewTaxisFlag;
        private int reviewTopFlag;
        private int reviewUserNum;
        private int shareNum;
        private int subscriptionNum;
        private int sumId;

        public int getBrowseNum() {
            return browseNum;
        }

        /**
         * This setter and the other count setters accept any int as given, negatives included.
         */
        public void setBrowseNum(int browseNum) {
            this.browseNum = browseNum;
        }

        public int getContentId() {
            return contentId;
        }

        public void setContentId(int contentId) {
            this.contentId = contentId;
        }

        public int getContentParentId() {
            return contentParentId;
        }

        public void setContentParentId(int contentParentId) {
            this.contentParentId = contentParentId;
        }

        public String getContentTime() {
            return contentTime;
        }

        public void setContentTime(String contentTime) {
            this.contentTime = contentTime;
        }

        public int getContentUserId() {
            return contentUserId;
        }

        public void setContentUserId(int contentUserId) {
            this.contentUserId = contentUserId;
        }

        /**
         * Uses the is-prefix for the boolean property, following JavaBeans naming, so bean-based
         * tools see a property named displayReview.
         */
        public boolean isDisplayReview() {
            return displayReview;
        }

        public void setDisplayReview(boolean displayReview) {
            this.displayReview = displayReview;
        }

        public int getDisplaySasFlag() {
            return displaySasFlag;
        }

        public void setDisplaySasFlag(int displaySasFlag) {
            this.displaySasFlag = displaySasFlag;
        }

        public int getEggNum() {
            return eggNum;
        }

        public void setEggNum(int eggNum) {
            this.eggNum = eggNum;
        }

        public int getFavoriteNum() {
            return favoriteNum;
        }

        public void setFavoriteNum(int favoriteNum) {
            this.favoriteNum = favoriteNum;
        }

        public String getFirstReviewTime() {
            return firstReviewTime;
        }

        public void setFirstReviewTime(String firstReviewTime) {
            this.firstReviewTime = firstReviewTime;
        }

        public int getFirstReviewUserId() {
            return firstReviewUserId;
        }

        public void setFirstReviewUserId(int firstReviewUserId) {
            this.firstReviewUserId = firstReviewUserId;
        }

        public int getFlowerNum() {
            return flowerNum;
        }

        public void setFlowerNum(int flowerNum) {
            this.flowerNum = flowerNum;
        }

        public int getForumFlag() {
            return forumFlag;
        }

        public void setForumFlag(int forumFlag) {
            this.forumFlag = forumFlag;
        }

        public int getGradeAverageValue() {
            return gradeAverageValue;
        }

        public void setGradeAverageValue(int gradeAverageValue) {
            this.gradeAverageValue = gradeAverageValue;
        }

        public int getGradeFlag() {
            return gradeFlag;
        }

        public void setGradeFlag(int gradeFlag) {
            this.gradeFlag = gradeFlag;
        }

        public ReviewSummaryGradeItemMap getGradeItemMap() {
            return gradeItemMap;
        }

        public void setGradeItemMap(ReviewSummaryGradeItemMap gradeItemMap) {
            this.gradeItemMap = gradeItemMap;
        }

        public int getGradeNum() {
            return gradeNum;
        }

        public void setGradeNum(int gradeNum) {
            this.gradeNum = gradeNum;
        }

        public int getGradeTotal() {
            return gradeTotal;
        }

        public void setGradeTotal(int gradeTotal) {
            this.gradeTotal = gradeTotal;
        }

        public int getGradeUserNum() {
            return gradeUserNum;
        }

        public void setGradeUserNum(int gradeUserNum) {
            this.gradeUserNum = gradeUserNum;
        }

        public int getGradeValue() {
            return gradeValue;
        }

        public void setGradeValue(int gradeValue) {
            this.gradeValue = gradeValue;
        }

        public int getHotDegree() {
            return hotDegree;
        }

        public void setHotDegree(int hotDegree) {
            this.hotDegree = hotDegree;
        }

        public int getHotDegree4View() {
            return hotDegree4View;
        }

        public void setHotDegree4View(int hotDegree4View) {
            this.hotDegree4View = hotDegree4View;
        }

        public String getLastGradeTime() {
            return lastGradeTime;
        }

        public void setLastGradeTime(String lastGradeTime) {
            this.lastGradeTime = lastGradeTime;
        }

        public String getLastReviewNickName() {
            return lastReviewNickName;
        }

        public void setLastReviewNickName(String lastReviewNickName) {
            this.lastReviewNickName = lastReviewNickName;
        }

        public String getLastReviewTime() {
            return lastReviewTime;
        }

        public void setLastReviewTime(String lastReviewTime) {
            this.lastReviewTime = lastReviewTime;
        }

        public int getLastReviewUserId() {
            return lastReviewUserId;
        }

        public void setLastReviewUserId(int lastReviewUserId) {
            this.lastReviewUserId = lastReviewUserId;
        }

        /**
         * Returns the nested operation object itself, so changes made through it affect this
         * summary.
         */
        public ReviewSummaryOperation getOperation() {
            return operation;
        }

        /**
         * Stores the reference as given, and null is accepted.
         */
        public void setOperation(ReviewSummaryOperation operation) {
            this.operation = operation;
        }

        public int getOperationId() {
            return operationId;
        }

        public void setOperationId(int operationId) {
            this.operationId = operationId;
        }

        public int getReviewAgainstNum() {
            return reviewAgainstNum;
        }

        public void setReviewAgainstNum(int reviewAgainstNum) {
            this.reviewAgainstNum = reviewAgainstNum;
        }

        public int getReviewFlag() {
            return reviewFlag;
        }

        public void setReviewFlag(int reviewFlag) {
            this.reviewFlag = reviewFlag;
        }

        public int getReviewGroupSumId() {
            return reviewGroupSumId;
        }

        public void setReviewGroupSumId(int reviewGroupSumId) {
            this.reviewGroupSumId = reviewGroupSumId;
        }

        public int getReviewNum() {
            return reviewNum;
        }

        public void setReviewNum(int reviewNum) {
            this.reviewNum = reviewNum;
        }

        public int getReviewShareNum() {
            return reviewShareNum;
        }

        public void setReviewShareNum(int reviewShareNum) {
            this.reviewShareNum = reviewShareNum;
        }

        public int getReviewSumNum() {
            return reviewSumNum;
        }

        public void setReviewSumNum(int reviewSumNum) {
            this.reviewSumNum = reviewSumNum;
        }

        public int getReviewSupportNum() {
            return reviewSupportNum;
        }

        public void setReviewSupportNum(int reviewSupportNum) {
            this.reviewSupportNum = reviewSupportNum;
        }

        public int getReviewTaxisFlag() {
            return reviewTaxisFlag;
        }

        public void setReviewTaxisFlag(int reviewTaxisFlag) {
            this.reviewTaxisFlag = reviewTaxisFlag;
        }

        public int getReviewTopFlag() {
            return reviewTopFlag;
        }

        public void setReviewTopFlag(int reviewTopFlag) {
            this.reviewTopFlag = reviewTopFlag;
        }

        public int getReviewUserNum() {
            return reviewUserNum;
        }

        public void setReviewUserNum(int reviewUserNum) {
            this.reviewUserNum = reviewUserNum;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public int getSubscriptionNum() {
            return subscriptionNum;
        }

        public void setSubscriptionNum(int subscriptionNum) {
            this.subscriptionNum = subscriptionNum;
        }

        public int getSumId() {
            return sumId;
        }

        public void setSumId(int sumId) {
            this.sumId = sumId;
        }

        /**
         * Lists every field in declaration order. The nested gradeItemMap and operation print
         * through their own toString, and null references print as the word null.
         */
        @Override
        public String toString() {
            return "ReviewSummary [browseNum=" + browseNum + ", contentId=" + contentId + ", contentParentId="
                    + contentParentId + ", contentTime=" + contentTime + ", contentUserId=" + contentUserId
                    + ", displayReview=" + displayReview + ", displaySasFlag=" + displaySasFlag + ", eggNum=" + eggNum
                    + ", favoriteNum=" + favoriteNum + ", firstReviewTime=" + firstReviewTime + ", firstReviewUserId="
                    + firstReviewUserId + ", flowerNum=" + flowerNum + ", forumFlag=" + forumFlag
                    + ", gradeAverageValue=" + gradeAverageValue + ", gradeFlag=" + gradeFlag + ", gradeItemMap="
                    + gradeItemMap + ", gradeNum=" + gradeNum + ", gradeTotal=" + gradeTotal + ", gradeUserNum="
                    + gradeUserNum + ", gradeValue=" + gradeValue + ", hotDegree=" + hotDegree + ", hotDegree4View="
                    + hotDegree4View + ", lastGradeTime=" + lastGradeTime + ", lastReviewNickName=" + lastReviewNickName
                    + ", lastReviewTime=" + lastReviewTime + ", lastReviewUserId=" + lastReviewUserId + ", operation="
                    + operation + ", operationId=" + operationId + ", reviewAgainstNum=" + reviewAgainstNum
                    + ", reviewFlag=" + reviewFlag + ", reviewGroupSumId=" + reviewGroupSumId + ", reviewNum="
                    + reviewNum + ", reviewShareNum=" + reviewShareNum + ", reviewSumNum=" + reviewSumNum
                    + ", reviewSupportNum=" + reviewSupportNum + ", reviewTaxisFlag=" + reviewTaxisFlag
                    + ", reviewTopFlag=" + reviewTopFlag + ", reviewUserNum=" + reviewUserNum + ", shareNum=" + shareNum
                    + ", subscriptionNum=" + subscriptionNum + ", sumId=" + sumId + "]";
        }



    }

    /**
     * Plain bean held in ReviewSummary.operation: ints for ids, flags and status, and strings for
     * createTime and modifyTime. Each field has a getter and a setter that store values unchecked.
     */
    public static class ReviewSummaryOperation {
        /**
         * Int fields start at 0 and the two time strings at null until set.
         */
        private int cmsChannelId;
        private String createTime;
        private int displayIpFlag;
        private int displaySasFlag;
        private String modifyTime;
        /**
         * This operationId is held apart from ReviewSummary.operationId, and neither setter
         * updates the other.
         */
        private int operationId;
        private int orgId;
        private int reviewAuditFlag;
        private int reviewFlag;
        private int reviewTaxisFlag;
        private int siteId;
        private int status;

        public int getCmsChannelId() {
            return cmsChannelId;
        }

        public void setCmsChannelId(int cmsChannelId) {
            this.cmsChannelId = cmsChannelId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getDisplayIpFlag() {
            return displayIpFlag;
        }

        public void setDisplayIpFlag(int displayIpFlag) {
            this.displayIpFlag = displayIpFlag;
        }

        public int getDisplaySasFlag() {
            return displaySasFlag;
        }

        public void setDisplaySasFlag(int displaySasFlag) {
            this.displaySasFlag = displaySasFlag;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public int getOperationId() {
            return operationId;
        }

        public void setOperationId(int operationId) {
            this.operationId = operationId;
        }

        public int getOrgId() {
            return orgId;
        }

        public void setOrgId(int orgId) {
            this.orgId = orgId;
        }

        public int getReviewAuditFlag() {
            return reviewAuditFlag;
        }

        public void setReviewAuditFlag(int reviewAuditFlag) {
            this.reviewAuditFlag = reviewAuditFlag;
        }

        public int getReviewFlag() {
            return reviewFlag;
        }

        public void setReviewFlag(int reviewFlag) {
            this.reviewFlag = reviewFlag;
        }

        public int getReviewTaxisFlag() {
            return reviewTaxisFlag;
        }

        public void setReviewTaxisFlag(int reviewTaxisFlag) {
            this.reviewTaxisFlag = reviewTaxisFlag;
        }

        public int getSiteId() {
            return siteId;
        }

        public void setSiteId(int siteId) {
            this.siteId = siteId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Prints every field in declaration order; createTime and modifyTime show null when unset.
         */
        @Override
        public String toString() {
            return "ReviewSummaryOperation [cmsChannelId=" + cmsChannelId + ", createTime=" + createTime
                    + ", displayIpFlag=" + displayIpFlag + ", displaySasFlag=" + displaySasFlag + ", modifyTime="
                    + modifyTime + ", operationId=" + operationId + ", orgId=" + orgId + ", reviewAuditFlag="
                    + reviewAuditFlag + ", reviewFlag=" + reviewFlag + ", reviewTaxisFlag=" + reviewTaxisFlag
                    + ", siteId=" + siteId + ", status=" + status + "]";
        }

    }

}
