package com.cn21.ued.apm.model;

import com.cn21.ued.apm.tracking.StringUtil;

/**
 * Only eventTime has a getter. The row is otherwise read as a whole through toString.
 */
public final class ApmSummaryRow
{
	private String channel;
	private String deviceId;
	private String eventTime;
	private String networkType;
	private String sessionId;
	private String userId;
	private String osName;
	private String osVersion;
	private String appVersion;
	private String pageName;
	private String eventName;
	private String eventValue;
	private String extraInfo;
	private String remark;

	public final void setDeviceId(String paramString)
	{
		deviceId = paramString;
	}

	public final void setChannel(String paramString)
	{
		channel = paramString;
	}

	public final String getEventTime()
	{
		return eventTime;
	}

	public final void setEventTime(String paramString)
	{
		eventTime = paramString;
	}

	/**
	 * Fourteen tab-separated columns in this fixed order: eventTime, sessionId, userId, deviceId,
	 * osName, osVersion, appVersion, channel, networkType, pageName, eventName, eventValue,
	 * extraInfo, remark. Values StringUtil treats as blank become "-", so with only eventTime "t"
	 * set the row is "t" followed by thirteen "\t-". A tab inside a value shifts every later
	 * column.
	 */
	@Override
	public final String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(StringUtil.defaultIfBlank(eventTime, "-")).append("\t").append(StringUtil.defaultIfBlank(sessionId, "-")).append("\t").append(StringUtil.defaultIfBlank(userId, "-")).append("\t").append(StringUtil.defaultIfBlank(deviceId, "-")).append("\t").append(StringUtil.defaultIfBlank(osName, "-")).append("\t").append(StringUtil.defaultIfBlank(osVersion, "-")).append("\t").append(StringUtil.defaultIfBlank(appVersion, "-")).append("\t").append(StringUtil.defaultIfBlank(channel, "-")).append("\t").append(StringUtil.defaultIfBlank(networkType, "-")).append("\t").append(StringUtil.defaultIfBlank(pageName, "-")).append("\t").append(StringUtil.defaultIfBlank(eventName, "-")).append("\t").append(StringUtil.defaultIfBlank(eventValue, "-")).append("\t").append(StringUtil.defaultIfBlank(extraInfo, "-")).append("\t").append(StringUtil.defaultIfBlank(remark, "-"));
    return localStringBuffer.toString();
  }

	public final void setAppVersion(String paramString)
	{
		this.appVersion = paramString;
	}

	public final void setEventName(String paramString)
	{
		this.eventName = paramString;
	}

	public final void setEventValue(String paramString)
	{
		this.eventValue = paramString;
	}

	public final void setExtraInfo(String paramString)
	{
		this.extraInfo = paramString;
	}

	public final void setNetworkType(String paramString)
	{
		this.networkType = paramString;
	}

	public final void setOsName(String paramString)
	{
		this.osName = paramString;
	}

	public final void setOsVersion(String paramString)
	{
		this.osVersion = paramString;
	}

	public final void setPageName(String paramString)
	{
		this.pageName = paramString;
	}

	public final void setRemark(String paramString)
	{
		this.remark = paramString;
	}

	public final void setSessionId(String paramString)
	{
		this.sessionId = paramString;
	}

	public final void setUserId(String paramString)
	{
		this.userId = paramString;
	}
}
