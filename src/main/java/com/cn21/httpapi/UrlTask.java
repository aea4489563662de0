/*
 * Task base whose URL comes from the subclass's buildUrl, returned unchanged by getUrl.
 */
package com.cn21.httpapi;

import com.cn21.task.ClientTaskBase;

/**
 * Url Task 子Task基础抽象类，子类只需指定URL
 */
public abstract class UrlTask  extends ClientTaskBase {
    /**
     * 获取URL
     */
    public String getUrl(){
        return buildUrl();
    }
    /**
     * 生成URL方法,由子类重写
     */
    protected abstract String buildUrl();
}
