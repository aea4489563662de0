package com.cn21.vgo.bean.req;

/**
 * 获取验证码参数. Sent through PostTool.postForm, so the field names are the parameter names.
 */
public class AuthCodeReq extends BaseReq {
    private String mobile; //接收验证码的手机号
    private int type;

    public AuthCodeReq(String accessToken) {
        super(accessToken);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(int type) {
        this.type = type;
    }
}
