/*
 * Shared status, paging and message fields for the decoration list responses.
 */
package com.cn21.vgo.bean.resp;

import com.cn21.vgo.entity.PageTurn;

public class DecorationBaseResp {
    public int result;
    public PageTurn pageTurn;

    public String msg;
}
