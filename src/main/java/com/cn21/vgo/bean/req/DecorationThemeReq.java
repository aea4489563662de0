/*
 * Decoration-theme request that adds the cached version string to the common fields.
 */
package com.cn21.vgo.bean.req;

/**
 * 装饰物code=101获取参数
 */
public class DecorationThemeReq extends DecorationBaseReq {
    /**
     * 磁盘缓存中的最新版本
     */
    public String version;

    public DecorationThemeReq() {
    }
}
