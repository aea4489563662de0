package com.cn21.vgo.bean.resp;

import com.cn21.vgo.bean.BaseResult;

/**
 * Base of the paged replies whose items are T.
 */
public class BaseListResp<T> extends BaseResult {
}
