package com.cn21.vgo.bean.resp;

import com.cn21.vgo.bean.BaseResult;

/**
 * Reply of the invite code check. coin is the reward granted, kept as the String received.
 */
public class VerifyInviteCodeResp extends BaseResult {

	public String coin;
}
