/*
 * Coin transfer parameters: both accounts, the video, the coin count and the type, joined into one
 * query string by toString. getType is the only getter, so the type is the one value that can be
 * read back from a built request.
 */
package com.cn21.vgo.bean.req;

/**
 * 流量币转账参数: 打赏(type 2) moves coins from mobile to toMobile, 赚取(type 1) the other way.
 */
public class RewardsReq extends BaseReq {
    private String mobile; //付出流量币的账号
    private String toMobile; //收到流量币的账号
    private String videoId; //相关视频id
    private int coin; //流量币数
    private int type; //1-赚取 2-打赏

    public RewardsReq(String accessToken) {
        super(accessToken);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setToMobile(String toMobile) {
        this.toMobile = toMobile;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(168);
        // Every field is always sent, in the order accessToken, mobile, toMobile, videoId, coin,
        // type. Nothing is encoded, so a null string prints as null and an unset coin or type as
        // 0, e.g. coin 5 and type 2 end in &coin=5&type=2.
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&mobile=").append(mobile);
        strBuilder.append("&toMobile=").append(toMobile);
        strBuilder.append("&videoId=").append(videoId);
        strBuilder.append("&coin=").append(coin);
        strBuilder.append("&type=").append(type);
        return strBuilder.toString();
    }
}
