/*
 * Coin-detail list parameters: type, objId and operateType, which toString renders ahead of the
 * paging values taken from ListReq.
 */
package com.cn21.vgo.bean.req;

/**
 * 流量币明细列表参数
 */
public class RewardsListReq extends ListReq {
    private int type;
    /**
     * -1 leaves objId out, i.e. no single video.
     */
    private long objId; //视频id
    private int operateType;

    public RewardsListReq(String accessToken) {
        super(accessToken);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    /**
     * Order is accessToken, type, objId, operateType, pageNo, pageSize.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(168);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&type=").append(type);
        // Only the exact value -1 drops the pair; an objId never set stays 0 and is sent as
        // objId=0. Example: type 1, objId -1, operateType 2, page 1 of 10 gives
        // accessToken=t&type=1&operateType=2&pageNo=1&pageSize=10.
        if (objId != -1) {
            strBuilder.append("&objId=").append(objId);
        }
        strBuilder.append("&operateType=").append(operateType);
        strBuilder.append("&pageNo=").append(getPageNo());
        strBuilder.append("&pageSize=").append(getPageSize());
        return strBuilder.toString();
    }
}
