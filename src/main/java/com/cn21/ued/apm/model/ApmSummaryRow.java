/*
 * Mutable row of fourteen string fields that toString renders as one tab-separated line in a fixed
 * column order. Each field is passed through StringUtil.defaultIfBlank with "-" as the fallback.
 * Only eventTime has a getter, so callers see the other fields only through toString.
 */
package com.cn21.ued.apm.model;

import com.cn21.ued.apm.tracking.StringUtil;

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

	public final void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public final void setChannel(String channel)
	{
		this.channel = channel;
	}

	public final String getEventTime()
	{
		return eventTime;
	}

	public final void setEventTime(String eventTime)
	{
		this.eventTime = eventTime;
	}

	@Override
	public final String toString()
  {
    StringBuffer row = new StringBuffer();
    // The column order differs from the field order: time, session, user, device, OS name, OS
    // version, app version, channel, network, page, event name, event value, extra info, remark.
    // Every row has exactly thirteen tab separators. For example, if only eventTime "t1" and
    // userId "u1" are set, the row starts t1, the session fallback, u1, followed by eleven more
    // fallback columns. Values are not escaped, so a tab inside a field adds columns to the row.
    row.append(StringUtil.defaultIfBlank(eventTime, "-")).append("\t").append(StringUtil.defaultIfBlank(sessionId, "-")).append("\t").append(StringUtil.defaultIfBlank(userId, "-")).append("\t").append(StringUtil.defaultIfBlank(deviceId, "-")).append("\t").append(StringUtil.defaultIfBlank(osName, "-")).append("\t").append(StringUtil.defaultIfBlank(osVersion, "-")).append("\t").append(StringUtil.defaultIfBlank(appVersion, "-")).append("\t").append(StringUtil.defaultIfBlank(channel, "-")).append("\t").append(StringUtil.defaultIfBlank(networkType, "-")).append("\t").append(StringUtil.defaultIfBlank(pageName, "-")).append("\t").append(StringUtil.defaultIfBlank(eventName, "-")).append("\t").append(StringUtil.defaultIfBlank(eventValue, "-")).append("\t").append(StringUtil.defaultIfBlank(extraInfo, "-")).append("\t").append(StringUtil.defaultIfBlank(remark, "-"));
    return row.toString();
  }

	public final void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	public final void setEventName(String eventName)
	{
		this.eventName = eventName;
	}

	public final void setEventValue(String eventValue)
	{
		this.eventValue = eventValue;
	}

	public final void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;
	}

	public final void setNetworkType(String networkType)
	{
		this.networkType = networkType;
	}

	public final void setOsName(String osName)
	{
		this.osName = osName;
	}

	public final void setOsVersion(String osVersion)
	{
		this.osVersion = osVersion;
	}

	public final void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	public final void setRemark(String remark)
	{
		this.remark = remark;
	}

	public final void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public final void setUserId(String userId)
	{
		this.userId = userId;
	}
}
