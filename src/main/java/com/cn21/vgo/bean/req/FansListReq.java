package com.cn21.vgo.bean.req;

/**
 * 粉丝列表参数, the same parameters as the follow list's.
 */
public class FansListReq extends FriendsListReq {

    public FansListReq(String accessToken) {
        super(accessToken);
    }
}
