package com.cn21.vgo.bean.resp;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.entity.PageTurn;

import java.util.List;

/**
 * Paged reply: one page of items in pageList and the paging state in pageTurn.
 */
public class BaseListResp<T> extends BaseResult {

	public List<T> pageList;

	public PageTurn pageTurn;
}
