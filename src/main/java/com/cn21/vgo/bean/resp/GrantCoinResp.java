/*
 * Response that extends BaseResult with a single field, the coin value, kept as a string rather
 * than a number.
 */
package com.cn21.vgo.bean.resp;

import com.cn21.vgo.bean.BaseResult;

public class GrantCoinResp extends BaseResult {


    // 剩余的金币数
    public String coin;

}
