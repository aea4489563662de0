package com.cn21.vgo.bean.req;

import java.net.URLEncoder;

/**
 * 评论视频参数
 */
public class ReviewReq extends BaseReq {
    private String videoId; //视频id
    private String content; //评论内容

    public ReviewReq(String accessToken) {
        super(accessToken);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * content is user text, so it is percent-encoded as UTF-8 to keep & and = from splitting
     * the pairs. An unset content is left out.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&videoId=").append(videoId);
        try {
            if (content != null) {
                strBuilder.append("&content=").append(URLEncoder.encode(content, "UTF-8"));
            }
        } catch (Exception e) {
        }
        return strBuilder.toString();
    }
}
