package com.cn21.vgo.bean.req;

/**
 * 用户主页参数, also used to follow or unfollow that user.
 */
public class PersonIndexReq extends BaseReq {
    private String userId; //目标用户id

    public PersonIndexReq() {
    }

    public PersonIndexReq(String accessToken) {
        super(accessToken);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Order is accessToken, userId. An unset value prints as the text null.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(96);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&userId=").append(userId);
        return strBuilder.toString();
    }
}
