package com.cn21.vgo.bean.req;

/**
 * 视频分享页参数. Appended to the share page url by PostTool.appendParams, so the field name is
 * the parameter name.
 */
public class ShareDetailReq {
    private String videoId;

    public ShareDetailReq() {
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
