/*
 * Shared public fields for decoration requests. Paging values are held as strings.
 */
package com.cn21.vgo.bean.req;

/**
 * 装饰物通用参数
 */
public class DecorationBaseReq {
    public String accessToken;
    public String pageNo;
    public String pageSize;
}
