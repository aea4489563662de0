/*
 * Forward parameters on top of BaseReq: toString always joins the token, videoId and toUserId,
 * then adds the remark as a last pair.
 */
package com.cn21.vgo.bean.req;

import java.net.URLEncoder;

/**
 * 转发视频参数
 */
public class TransmitReq extends BaseReq {
    private String videoId; //被转发的视频id
    private String toUserId; //转发者id
    private String content; //转发评语,可不传

    public TransmitReq(String accessToken) {
        super(accessToken);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * content is percent-encoded as UTF-8 and left out while unset.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&videoId=").append(videoId);
        strBuilder.append("&toUserId=").append(toUserId);
        // Example: content "hi there" becomes content=hi+there, since URLEncoder encodes a space
        // as +. Without content the text ends at toUserId, e.g.
        // accessToken=t&videoId=5&toUserId=9.
        try {
            if (content != null) {
                strBuilder.append("&content=").append(URLEncoder.encode(content, "UTF-8"));
            }
        } catch (Exception e) {
        }
        return strBuilder.toString();
    }
}
