package com.cn21.vgo.bean.req;

/**
 * 私信列表参数. Sent through PostTool.postForm, so the field names are the parameter names.
 */
public class LettersListReq {
    private String accessToken;
    private int pageNo;
    private int pageSize;
    private int type;
    /**
     * Boxed so that "not set" is null; it is then sent as an empty value.
     */
    private Long userId; //对方用户id

    public LettersListReq(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
