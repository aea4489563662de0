/*
 * Report parameters on top of BaseReq: toString joins the token, objType and objId, then appends
 * the free-text content when one is set.
 */
package com.cn21.vgo.bean.req;

import java.net.URLEncoder;

/**
 * 举报参数
 */
public class SubmitReq extends BaseReq {
    private int objType; //举报对象类型 0-视频 2-用户
    private String objId; //举报对象id
    private String content; //举报内容

    public SubmitReq(String accessToken) {
        super(accessToken);
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * content is percent-encoded as UTF-8 and left out while unset.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("accessToken=").append(getAccessToken());
        // objType and objId are appended raw, with no encoding and no check on their values.
        strBuilder.append("&objType=").append(objType);
        strBuilder.append("&objId=").append(objId);
        // URLEncoder turns & into %26 and a space into +, e.g. objType 0, objId 7, content "a&b c"
        // gives accessToken=t&objType=0&objId=7&content=a%26b+c.
        try {
            if (content != null) {
                strBuilder.append("&content=").append(URLEncoder.encode(content, "UTF-8"));
            }
        } catch (Exception e) {
        }
        return strBuilder.toString();
    }
}
