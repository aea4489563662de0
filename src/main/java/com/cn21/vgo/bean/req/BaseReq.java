package com.cn21.vgo.bean.req;

/**
 * 请求参数基类, holds the access token. Subclasses build their query string in toString().
 */
public class BaseReq {
    private String accessToken;

    public BaseReq() {
    }

    public BaseReq(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * An unset token prints as the text null, which the requests strip before signing.
     */
    @Override
    public String toString() {
        return "accessToken=" + accessToken;
    }
}
