/*
 * Plain mutable bean for one tracked event. It holds app, device, network, page, session and user
 * descriptors, the event's identity and time, result fields, a stack trace and six reserved slots.
 * Every accessor is final and stores or returns the value unchanged, with no validation. Most
 * values are strings, including the duration. Only the count is an int and the time a
 * java.util.Date.
 */
package com.cn21.ued.apm.model;

import java.util.Date;

public final class ApmEventRecord
{
	private String appId;
	private String appName;
	private String appVersionName;
	private String carrier;
	private String deviceBrand;
	private String deviceModel;
	private String eventCategory;
	private String eventId;
	private String eventLabel;
	private String eventName;
	/**
	 * Starts at 0 and has no plain setter; it changes only through resetEventCount.
	 */
	private int eventCount;
	/**
	 * setEventTime keeps the caller's Date instance, so later changes to that Date show through
	 * getEventTime.
	 */
	private Date eventTime;
	private String eventType;
	private String extraJson;
	private String networkOperator;
	private String networkState;
	private String osName;
	private String osVersion;
	private String pageId;
	private String pageName;
	private String processName;
	private String referrerPage;
	/**
	 * Six reserved string slots with no meaning assigned here; they are only stored and returned.
	 */
	private String reserved1;
	private String reserved2;
	private String reserved3;
	private String reserved4;
	private String reserved5;
	private String reserved6;
	/**
	 * The accessors for resultInfo are named ResultMessage, so code that goes by accessor names
	 * sees resultMessage, not resultInfo.
	 */
	private String resultCode;
	private String resultInfo;
	/**
	 * Kept as text with accessors named DurationText, so its unit and format are whatever the
	 * caller writes.
	 */
	private String duration;
	private String sessionId;
	/**
	 * A stack trace stored as one string, not as a Throwable.
	 */
	private String stackTrace;
	private String threadName;
	private String userId;

	public final String getAppId()
	{
		return appId;
	}

	public final void setAppId(String appId)
	{
		this.appId = appId;
	}

	public final String getAppName()
	{
		return appName;
	}

	public final void setAppName(String appName)
	{
		this.appName = appName;
	}

	public final String getAppVersionName()
	{
		return appVersionName;
	}

	public final void setAppVersionName(String appVersionName)
	{
		this.appVersionName = appVersionName;
	}

	public final String getCarrier()
	{
		return carrier;
	}

	public final void setCarrier(String carrier)
	{
		this.carrier = carrier;
	}

	public final String getDeviceBrand()
	{
		return deviceBrand;
	}

	public final void setDeviceBrand(String deviceBrand)
	{
		this.deviceBrand = deviceBrand;
	}

	public final String getDeviceModel()
	{
		return deviceModel;
	}

	public final void setDeviceModel(String deviceModel)
	{
		this.deviceModel = deviceModel;
	}

	public final String getEventCategory()
	{
		return eventCategory;
	}

	public final void setEventCategory(String eventCategory)
	{
		this.eventCategory = eventCategory;
	}

	public final String getEventId()
	{
		return eventId;
	}

	public final void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public final String getEventLabel()
	{
		return eventLabel;
	}

	public final void setEventLabel(String eventLabel)
	{
		this.eventLabel = eventLabel;
	}

	public final String getEventName()
	{
		return eventName;
	}

	public final void setEventName(String eventName)
	{
		this.eventName = eventName;
	}

	public final int getEventCount() {
		return eventCount;
	}

	public final void resetEventCount(int count) {
		this.eventCount = 1;
	}
	
	public final Date getEventTime()
	{
		return eventTime;
	}

	public final void setEventTime(Date eventTime)
	{
		this.eventTime = eventTime;
	}

	public final String getEventType()
	{
		return eventType;
	}

	public final void setEventType(String eventType)
	{
		this.eventType = eventType;
	}

	public final String getExtraJson()
	{
		return extraJson;
	}

	public final void setExtraJson(String extraJson)
	{
		this.extraJson = extraJson;
	}

	public final String getNetworkOperator()
	{
		return networkOperator;
	}

	public final void setNetworkOperator(String v)
	{
		networkOperator = v;
	}

	public final String getNetworkState()
	{
		return networkState;
	}

	public final void setNetworkState(String v)
	{
		networkState = v;
	}
	public final String getOsName() {
		return osName;
	}

	public final void setOsName(String osName) {
		this.osName = osName;
	}

	public final String getOsVersion() {
		return osVersion;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final String getPageId()
	{
		return pageId;
	}

	public final void setPageId(String v)
	{
		pageId = v;
	}

	public final String getPageName()
	{
		return pageName;
	}

	public final void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	public final String getProcessName()
	{
		return processName;
	}

	public final void setProcessName(String v)
	{
		processName = v;
	}

	public final String getReferrerPage()
	{
		return referrerPage;
	}

	public final void setReferrerPage(String v)
	{
		referrerPage = v;
	}

	public final String getReserved1()
	{
		return reserved1;
	}

	public final void setReserved1(String v)
	{
		reserved1 = v;
	}

	public final String getReserved2()
	{
		return reserved2;
	}

	public final void setReserved2(String v)
	{
		reserved2 = v;
	}

	public final String getReserved3()
	{
		return reserved3;
	}

	public final void setReserved3(String v)
	{
		reserved3 = v;
	}

	public final String getReserved4()
	{
		return reserved4;
	}

	public final void setReserved4(String v)
	{
		reserved4 = v;
	}

	public final String getReserved5()
	{
		return reserved5;
	}

	public final void setReserved5(String v)
	{
		reserved5 = v;
	}

	public final String getReserved6()
	{
		return reserved6;
	}

	public final void setReserved6(String v)
	{
		reserved6 = v;
	}

	public final String getResultCode()
	{
		return resultCode;
	}

	public final void setResultCode(String v)
	{
		resultCode = v;
	}

	/**
	 * Returns resultInfo; it is set through setResultMessage.
	 */
	public final String getResultMessage()
	{
		return resultInfo;
	}

	public final void setResultMessage(String resultMessage)
	{
		resultInfo = resultMessage;
	}

	public final String getDurationText()
	{
		return duration;
	}

	public final void setDurationText(String v)
	{
		duration = v;
	}

	public final String getSessionId()
	{
		return sessionId;
	}

	public final void setSessionId(String v)
	{
		sessionId = v;
	}

	public final String getStackTrace()
	{
		return stackTrace;
	}

	public final void setStackTrace(String v)
	{
		stackTrace = v;
	}

	public final String getThreadName()
	{
		return threadName;
	}

	public final void setThreadName(String v)
	{
		threadName = v;
	}

	public final String getUserId()
	{
		return userId;
	}

	public final void setUserId(String v)
	{
		userId = v;
	}

}
