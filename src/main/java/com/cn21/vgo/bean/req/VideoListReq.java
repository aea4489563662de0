/*
 * Video-list request for the discovery feed or one user's videos. It holds optional filters for
 * type, recommendation, space, category and tags. toString turns the filters into a query string
 * and leaves out every numeric filter still at -1 and every empty text filter.
 */
package com.cn21.vgo.bean.req;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 视频列表参数
 */
public class VideoListReq extends ListReq {
    /**
     * Sent on every call, so a discovery request with no user carries "userId=null".
     */
    private String userId; //用户Id(发现页时为空，个人时有值)

    /**
     * 视频种类，-1-所有，0-心情，1-电影，2-游戏，3-宠物，4-朋友们，100-其他(发现页时必传)
     */
    private int type = -1;

    /**
     * "category": "LIBIE",
     * 分类名字,如 LIBIE： 黎别，keywords:分类信息
     */
    private String category;

    /**
     * 视频是否被官方推荐，0-否，1-是(发现页时传1)
     */
    private int recommend = -1;

    /**
     * Tags : #环保,#环保,#环保,
     * 传未转码过的标签名称包括#字符，多个标签用英文逗号分隔
     */
    private String tags;

    /**
     * 专场id
     */
    private int spaceId = -1;

    public VideoListReq() {
    }

    public VideoListReq(String accessToken) {
        super(accessToken);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public int getSpaceId() {
        return spaceId;
    }

    @Override
    public String toString() {
        // Numeric filters are skipped while they equal -1. Category and tags are URL-encoded in
        // UTF-8, so tags "#a,#b" are sent as "%23a%2C%23b". If encoding throws, the exception is
        // swallowed and that parameter is dropped, while the rest of the query is still built. The
        // paging parameters always come last.
        StringBuilder strBuilder = new StringBuilder(168);
        strBuilder.append("accessToken=").append(getAccessToken());
        if (type != -1) {
            strBuilder.append("&type=").append(type);
        }
        strBuilder.append("&userId=").append(userId);
        if (recommend != -1) {
            strBuilder.append("&recommend=").append(recommend);
        }
        if (spaceId != -1) {
            strBuilder.append("&spaceId=").append(spaceId);
        }
        try {
            if(!TextUtils.isEmpty(category)){
                strBuilder.append("&category=").append(URLEncoder.encode(category, "UTF-8"));
            }
        } catch (Exception e) {
        }

        try {
            if(!TextUtils.isEmpty(tags)){
                strBuilder.append("&tags=").append(URLEncoder.encode(tags, "UTF-8"));
            }
        } catch (Exception e) {
        }
        strBuilder.append("&pageNo=").append(getPageNo());
        strBuilder.append("&pageSize=").append(getPageSize());
        return strBuilder.toString();
    }

}
