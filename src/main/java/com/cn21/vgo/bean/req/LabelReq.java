/*
 * Label-list request that adds an integer type to the inherited token and paging. It serializes to
 * a query string.
 */
package com.cn21.vgo.bean.req;

/**
 * 标签列表参数
 */
public class LabelReq extends ListReq {
    private int type;

    public LabelReq() {
    }

    public LabelReq(String accessToken) {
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
        // Appends accessToken, type, pageNo and pageSize in that order. type is always present,
        // and it is 0 if never set.
        StringBuilder strBuilder = new StringBuilder(64);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&type=").append(type);
        strBuilder.append("&pageNo=").append(getPageNo());
        strBuilder.append("&pageSize=").append(getPageSize());
        return strBuilder.toString();
    }

}
