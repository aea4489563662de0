/*
 * Turns one ApmRequestRecord into a single tab-separated text line: a creation timestamp followed
 * by the record's fields, with each missing value replaced by a default. Every date is printed in
 * one pattern and in the GMT+8 zone, and an absent date falls back to the moment of formatting.
 */
package com.cn21.ued.apm.tracking;

import com.cn21.ued.apm.model.ApmRequestRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** 
 * 用于接口请求中参数的生成 
 */
public final class EventFormatter {
	
	/**
	 * 用于事件格式
	 */
    public static String formatRecord(ApmRequestRecord event) {
    	// A null record yields this empty string rather than a line of placeholders, so callers
    	// get zero-length output.
    	String json = "";
    	if(event==null){
    		return json;
    		
    	}else{
    		StringBuffer sb = new StringBuffer();
    		// A fresh formatter per call means no SimpleDateFormat instance is shared between
    		// threads; milliseconds follow the seconds after a space, so epoch millisecond 0
    		// prints with hour 08 and milliseconds 000.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    		// Pinning the zone keeps the printed times independent of the device's own time zone
    		// setting.
    		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    		// A missing creation time is replaced by the current time, so the first column always
    		// holds a timestamp.
    		if(event.getCreatedAt()!=null)
    			sb.append(StringUtils.orDefault(sdf.format(event.getCreatedAt()),"-"));
    		else
    			sb.append(StringUtils.orDefault(sdf.format(new Date()),"-"));
    		// Output is one tab-separated line of 47 columns in fixed order, and readers go by
    		// position. Adding, removing or reordering a column shifts every later one. Tabs and
    		// line breaks in a value print as spaces. Null values print as "-".
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraC(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraD(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraE(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraF(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getEventLabel(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getEventValue(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getScreenName(),"-"));
    		// String.valueOf never returns null, so this column always holds the value's text.
    		sb.append("\t").append(StringUtils.orDefault(String.valueOf(event.getRetryCount()),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraL(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraM(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getDurationText(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getResourceUrl(),"-"));
    		// Duration defaults to "0" instead of "-", keeping this column numeric.
    		sb.append("\t").append(StringUtils.orDefault(String.valueOf(event.getDurationMs()),"0"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraA(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraB(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraK(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraG(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraH(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraI(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraJ(),"-"));
    		// A fixed placeholder column with no record data; it exists only to keep every later
    		// column at its position.
    		sb.append("\t").append(StringUtils.orDefault(null,"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraN(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getExtraO(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getSessionId(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getUserId(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getDeviceId(),"-"));
    		// This column and the next are fixed placeholders, always "-", holding positions for
    		// later columns.
    		sb.append("\t").append(StringUtils.orDefault(null,"-"));
    		sb.append("\t").append("-");
    		sb.append("\t").append(StringUtils.orDefault(event.getNetworkType(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getCarrier(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getPageUrl(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getPageTitle(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getReferrer(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getErrorCode(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getTimestampText(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getErrorMessage(),"-"));
    		// A null start or end date prints the time of formatting, so both columns always hold
    		// a timestamp in the same pattern and zone as the first column.
    		sb.append("\t").append(StringUtils.orDefault(sdf.format(event.getStartDate()==null?new Date():event.getStartDate()),"-"));
    		sb.append("\t").append(StringUtils.orDefault(sdf.format(event.getEndDate()==null?new Date():event.getEndDate()),"-"));
    		// Always the constant 0, whatever the record holds.
    		sb.append("\t").append(StringUtils.orDefault(String.valueOf(0),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getEventName(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getEventCategory(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getEventTag(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(String.valueOf(event.getResourceType()),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getStatus(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getPageLoadResult(),"-"));
    		sb.append("\t").append(StringUtils.orDefault(event.getRemark(),"-"));
    		
    		return sb.toString();
    	}
    }
	
}
