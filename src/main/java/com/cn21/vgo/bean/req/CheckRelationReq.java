package com.cn21.vgo.bean.req;

/**
 * 通讯录好友关系查询参数. Sent through PostTool.postMultipart, so the field names are the
 * parameter names. userName carries the gzipped and encoded list of contact numbers.
 */
public class CheckRelationReq extends BaseReq {
    private String userName;

    public CheckRelationReq(String accessToken) {
        super(accessToken);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
