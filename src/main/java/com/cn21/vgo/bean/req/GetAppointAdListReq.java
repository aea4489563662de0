/*
 * Ad-list request for one space. It adds a space id and a type to the inherited paging.
 */
package com.cn21.vgo.bean.req;

/**
 * 获取广告列表
 */
public class GetAppointAdListReq extends ListReq{

    public long spaceId = 0;

    public int type = 1;

    public GetAppointAdListReq() {
    }

    @Override
    public String toString() {
        // Builds the query without an access token. With defaults it starts
        // "spaceId=0&type=1&pageSize=…".
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("spaceId=").append(spaceId);
        strBuilder.append("&type=").append(type);
        strBuilder.append("&pageSize=").append(getPageSize());
        strBuilder.append("&pageNo=").append(getPageNo());
        return strBuilder.toString();
    }
}
