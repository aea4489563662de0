package com.cn21.vgo.bean.req;

/**
 * 装饰物code=100获取参数
 */
public class DecorationReq extends DecorationBaseReq {
    /**
     * 磁盘缓存中的最新版本
     */
    public String version;

    /**
     * 装饰物小种类信息
     */
    public String group;

    /**
     * 小视频编辑内装饰物类型标识
     * 101 -> 动态拍照贴画（脸）
     * 102 -> GIF40
     * 103 -> 静态贴纸（脸）
     * 104 -> 静态贴纸（景）
     */
    public String type;

    /**
     * Only public fields and a no-arg constructor. Every string stays null until assigned.
     */
    public DecorationReq() {
    }
}
