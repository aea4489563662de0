package com.cn21.vgo.bean.req;

/**
 * 私信列表参数. Sent through PostTool.postForm, so the field names are the parameter names.
 */
public class LettersListReq extends ListReq {
    private int type;
    /**
     * Boxed so that "not set" is null; it is then sent as an empty value.
     */
    private Long userId; //对方用户id

    public LettersListReq(String accessToken) {
        super(accessToken);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
