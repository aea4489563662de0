/*
 * Request bean for registering an uploaded video, carrying its cloud id, optional thumbnail cloud
 * id, name, fee settings, memo, tags and a tip limit. Callers fill it through setters. toString
 * gives a bracketed, readable dump rather than a query string.
 */
package com.cn21.vgo.bean.req;

public class CreateVideoReq extends BaseReq {
    private int source = 0; //1-TXVideo, 2-其它Video(必传)，默认为0
    /**
     * Boxed Long so an unset id stays null. toString then prints it as "null".
     */
    private Long videoCloudId;
    private String name;

    // 迷你视频的缩略图
    private Long thumbPicCloudId;

    /**
     * Fee mode starts at 2 unless a caller sets it. feePrice is kept as a String, not a number.
     */
    private int feeMode = 2;
    private String feePrice;
    private String memo;
    private String tags;
    /**
     * A value of 0 means tips are not capped, and int fields start at 0, so a new request has no
     * cap unless one is set.
     */
    private int maxGrantCoin; // 视频被打赏最大额度，如果0表示不做额度限制

    public CreateVideoReq() {
    }

    public CreateVideoReq(String accessToken) {
        super(accessToken);
    }

    public int getMaxGrantCoin() {
        return maxGrantCoin;
    }

    public void setMaxGrantCoin(int maxGrantCoin) {
        this.maxGrantCoin = maxGrantCoin;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public Long getVideoCloudId() {
        return videoCloudId;
    }

    public void setVideoCloudId(Long videoCloudId) {
        this.videoCloudId = videoCloudId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getThumbPicCloudId() {
        return thumbPicCloudId;
    }

    public void setThumbPicCloudId(Long thumbPicCloudId) {
        this.thumbPicCloudId = thumbPicCloudId;
    }

    public int getFeeMode() {
        return feeMode;
    }

    public void setFeeMode(int feeMode) {
        this.feeMode = feeMode;
    }

    public String getFeePrice() {
        return feePrice;
    }

    public void setFeePrice(String feePrice) {
        this.feePrice = feePrice;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        // Lists the fields in a bracketed debug form and ends with the parent class's own toString
        // output. maxGrantCoin is not part of this text.
        return "CreateVideoReq [source=" + source + ", videoCloudId=" + videoCloudId + ", name=" + name
                + ", thumbPicCloudId=" + thumbPicCloudId + ", feeMode=" + feeMode + ", feePrice=" + feePrice + ", memo="
                + memo + ", tags=" + tags + ", toString()=" + super.toString() + "]";
    }
}
