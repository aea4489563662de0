package com.cn21.vgo.bean.resp;

import com.cn21.vgo.bean.BaseResult;

/**
 * Same result/msg pair as BaseResult, under the name the resp package uses.
 */
public class BaseResp extends BaseResult {
}
