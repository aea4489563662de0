/*
 * Follow or fan list request: the inherited token and paging plus a type, 1 for follows and 2 for
 * fans.
 */
package com.cn21.vgo.bean.req;

/**
 * 关注、粉丝参数
 */
public class MentionReq extends ListReq {
    private int type; //类型 1-关注 2-粉丝（必传）

    public MentionReq() {
    }

    public MentionReq(String accessToken) {
        super(accessToken);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // type is written unconditionally. A request whose type was never set sends type=0.
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&type=").append(type);
        strBuilder.append("&pageNo=").append(getPageNo());
        strBuilder.append("&pageSize=").append(getPageSize());
        return strBuilder.toString();
    }

}
