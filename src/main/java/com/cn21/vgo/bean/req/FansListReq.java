package com.cn21.vgo.bean.req;

/**
 * 粉丝列表参数
 */
public class FansListReq extends ListReq {
    private int status;

    public FansListReq(String accessToken) {
        super(accessToken);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Order is accessToken, status, pageNo, pageSize. status is always appended.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("accessToken=").append(getAccessToken());
        strBuilder.append("&status=").append(status);
        strBuilder.append("&pageNo=").append(getPageNo());
        strBuilder.append("&pageSize=").append(getPageSize());
        return strBuilder.toString();
    }
}
