package com.cn21.vgo.bean.req;

/**
 * 绑定手机参数. Sent through PostTool.postForm, so the field names are the parameter names.
 */
public class BindMobileReq extends BaseReq {
    private String mobile; //手机号
    private String captcha; //验证码

    public BindMobileReq(String accessToken) {
        super(accessToken);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
