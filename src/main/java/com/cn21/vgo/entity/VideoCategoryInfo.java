/*
 * Result type carrying a list of VideoCategory entries in pageList, which stays null until
 * assigned.
 */
package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

import java.util.List;

public class VideoCategoryInfo extends BaseResult {
    
    public List<VideoCategory> pageList;
    
}
