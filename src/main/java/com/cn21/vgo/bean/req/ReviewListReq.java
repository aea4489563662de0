/*
 * Review-list request that asks either for one video's reviews or for one user's reviews,
 * optionally filtered by review source. toString picks which id to send.
 */
package com.cn21.vgo.bean.req;

/**
 * 视频评论列表参数
 */
public class ReviewListReq extends ListReq {
    private String videoId; //视频id,查看视频的评论列表必传(必传)
    private String userId; //用户id,查看评论用户列表必传
    /**
     * The value -1 means no source filter, and it keeps reviewFrom out of the query.
     */
    private int reviewFrom = -1; //评论来源 0：视频点播；1：视频播呼；

    public ReviewListReq() {
    }

    public ReviewListReq(String accessToken) {
        super(accessToken);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getReviewFrom() {
        return reviewFrom;
    }

    public void setReviewFrom(int reviewFrom) {
        this.reviewFrom = reviewFrom;
    }

    @Override
    public String toString() {
        // Only one id is sent. A non-null userId wins even when videoId is also set. For example,
        // userId "u1" with videoId "v9" and reviewFrom -1 yields
        // "accessToken=…&userId=u1&pageNo=…&pageSize=…". If userId is null, videoId is sent, and
        // it appears as "null" when unset.
        StringBuilder strBuilder = new StringBuilder(168);
        strBuilder.append("accessToken=").append(getAccessToken());
        if (null != userId) { // 优先用userId
            strBuilder.append("&userId=").append(userId);
        } else {
            strBuilder.append("&videoId=").append(videoId);
        }
        if (reviewFrom != -1) {
            strBuilder.append("&reviewFrom=").append(reviewFrom);
        }
        strBuilder.append("&pageNo=").append(getPageNo());
        strBuilder.append("&pageSize=").append(getPageSize());
        return strBuilder.toString();
    }
}
