package com.cn21.vgo.bean.config.args;

/**
 * 参数封装基类
 *
 */
public class BaseArgs {
}
