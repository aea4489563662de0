/*
 * Adds pageNo and pageSize to BaseReq's token and renders all three as one query string;
 * subclasses read the values back through the getters to place them after their own fields.
 */
package com.cn21.vgo.bean.req;

/**
 * 分页列表参数
 */
public class ListReq extends BaseReq {
    private int pageNo; //页码,从1开始
    private int pageSize; //每页条数

    public ListReq() {
    }

    public ListReq(String accessToken) {
        super(accessToken);
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Order is accessToken, pageNo, pageSize. Unset paging values print as 0.
     */
    @Override
    public String toString() {
        // Example: token abc, page 1, size 20 gives accessToken=abc&pageNo=1&pageSize=20, and a
        // null token gives accessToken=null.
        StringBuilder strBuilder = new StringBuilder(96);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&pageNo=").append(pageNo);
        strBuilder.append("&pageSize=").append(pageSize);
        return strBuilder.toString();
    }
}
