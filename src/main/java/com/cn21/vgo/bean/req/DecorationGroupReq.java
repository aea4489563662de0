/*
 * Decoration-group request that adds a category type to the common token and paging fields. It
 * formats everything as a query string.
 */
package com.cn21.vgo.bean.req;

/**
 * 装饰物种类信息code=700获取参数
 */
public class DecorationGroupReq extends DecorationBaseReq {
    /**
     * decoration种类,-1-所有，0-心情，1-电影，2-游戏，3-宠物，4-朋友们，100-其他
     */
    public int type;

    public DecorationGroupReq() {
    }

    @Override
    public String toString() {
        // Emits accessToken, type, pageSize and pageNo in that order. type is always included, and
        // it is 0 when never set.
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("accessToken=").append(accessToken);
        strBuilder.append("&type=").append(type);
        strBuilder.append("&pageSize=").append(pageSize);
        strBuilder.append("&pageNo=").append(pageNo);
        return strBuilder.toString();
    }
}
