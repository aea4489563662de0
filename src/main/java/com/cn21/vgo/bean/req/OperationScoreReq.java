package com.cn21.vgo.bean.req;

import android.text.TextUtils;

/**
 * 运营平台积分奖励请求
 */
public class OperationScoreReq {

    /**
     * 用户 id
     */
    public String userId;

    /**
     * 用户的访问令牌
     */
    public String accessToken;

    /**
     * 动作 1-首次登入 2-连续登入 3-制作（保存）小视频 4-评论视频 5-点赞视频 6-打赏 7-关注 9-分享
     */
    public int actionId;

    /**
     * 操作对象 动作3为视频id，动作6为被打赏者id，d动作7为被关注者id，其它可不传
     */
    public String objId;

    /**
     * 操作者类型 1-管理员执行 2-用户执行（必传）
     */
    public int operatorType;

    /**
     * 1-现金券 2-康豆 3-绿币 4-经验值 5-克拉币 6-分享积分 7-礼物 8-酒店券（必传）
     */
    public int giftId;

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(128);
        if (!TextUtils.isEmpty(accessToken)) {
            strBuilder.append("accessToken=").append(accessToken);
        }
        if (!TextUtils.isEmpty(userId)) {
            strBuilder.append("&userId=").append(userId);
        }
        strBuilder.append("&actionId=").append(actionId);
        if (!TextUtils.isEmpty(objId)) {
            strBuilder.append("&objId=").append(objId);
        }
        strBuilder.append("&operatorType=").append(operatorType);
        // giftId is included only when operatorType is 2. For any other value it is left out even
        // if set.
        if (operatorType == 2) {
            strBuilder.append("&giftId=").append(giftId);
        }
        // When accessToken is empty, the first key appended starts with &. For example,
        // "&actionId=3&operatorType=1" becomes "actionId=3&operatorType=1".
        if (strBuilder.indexOf("&") == 0) {
            //以&开头
            strBuilder.delete(0, 1);
        }
        return strBuilder.toString();
    }
}
