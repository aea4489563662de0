package com.cn21.vgo.entity;

/**
 * 视频分类: the name also serves as the category key of the video list.
 */
public class VideoCategory {

    private String name;
    private String thumbPicUrl;

    public VideoCategory() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbPicUrl() {
        return thumbPicUrl;
    }
}
