/*
 * Share-count parameters: toString joins the token, videoId and count, always in that order.
 */
package com.cn21.vgo.bean.req;

/**
 * 视频分享计数参数
 */
public class ShareOut extends BaseReq {
    private String videoId; //被分享的视频id
    private int count; //分享次数

    public ShareOut(String accessToken) {
        super(accessToken);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(96);
        // Nothing is encoded or left out: a null videoId is sent as videoId=null and an unset
        // count as count=0.
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&videoId=").append(videoId);
        strBuilder.append("&count=").append(count);
        return strBuilder.toString();
    }
}
