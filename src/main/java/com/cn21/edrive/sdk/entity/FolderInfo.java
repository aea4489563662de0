package com.cn21.edrive.sdk.entity;

/**
 * 文件夹详细信息.
 * 由 HttpResponseUtil 从JSON应答解析；没有调用方读取其中的字段.
 */
public class FolderInfo {
}
