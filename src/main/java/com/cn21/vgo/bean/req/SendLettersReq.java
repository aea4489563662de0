package com.cn21.vgo.bean.req;

/**
 * 发送私信参数. Sent through PostTool.postForm, so the field names are the parameter names.
 */
public class SendLettersReq extends BaseReq {
    private String content; //私信内容
    private String userId; //接收者id
    private int type;

    public SendLettersReq(String accessToken) {
        super(accessToken);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
