/*
 * Request bean for buying one video, pairing the inherited access token with a video id. toString
 * renders the pair as a query string.
 */
package com.cn21.vgo.bean.req;

/**
 * 购买视频
 */
public class BuyReq extends BaseReq {
    private String videoId;
    public BuyReq() {
    }

    public BuyReq(String accessToken) {
        super(accessToken);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        // Produces "accessToken=…&videoId=…". A null videoId is appended as the text "null".
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&videoId=").append(videoId);
        return strBuilder.toString();
    }
}
