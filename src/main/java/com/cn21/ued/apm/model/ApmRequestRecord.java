/*
 * Mutable bean for one tracked request or page load. It holds device, session, user, network and
 * carrier fields, event name, category, label, tag and value, page and resource details, error
 * fields, start, end and creation dates, two forms of duration, a retry count and fifteen extra
 * string slots. The accessors store and return values unchanged. Several of them use names that
 * differ from their fields: NetworkType for netType, TimestampText for timestamp and DurationText
 * for duration.
 */
package com.cn21.ued.apm.model;

import java.util.Date;

public final class ApmRequestRecord
{
	private String carrier;
	/**
	 * createdAt, startDate and endDate keep the caller's Date instances, so changing those objects
	 * later changes what the getters return.
	 */
	private Date createdAt;
	private String deviceId;
	private Date endDate;
	private String errorCode;
	private String errorMessage;
	private String eventCategory;
	private String eventLabel;
	private String eventName;
	private String eventTag;
	private String eventValue;
	/**
	 * Milliseconds as a long, kept apart from the duration string. Nothing derives one from the
	 * other, so setting 1500 here leaves getDurationText unchanged.
	 */
	private long durationMs;
	/**
	 * Read and written only through setNetworkType and getNetworkType.
	 */
	private String netType;
	private String pageUrl;
	private String remark;
	/**
	 * Fifteen extra slots, extraA to extraO, with no meaning assigned here; each has its own
	 * getter and setter.
	 */
	private String extraA;
	private String extraB;
	private String extraC;
	private String extraD;
	private String extraE;
	private String extraF;
	private String extraG;
	private String extraH;
	private String extraI;
	private String extraJ;
	private String extraK;
	private String extraL;
	private String extraM;
	private String extraN;
	private String extraO;

	/**
	 * Starts at 0 and has no plain setter; it changes only through resetRetryCount.
	 */
	private int retryCount = 0;
	private String screenName;
	private String sessionId;
	private Date startDate;
	private String status;
	private String userId;
	private String pageTitle;
	private String referrer;
	/**
	 * Timestamp as text, exposed as TimestampText and unrelated to the Date fields.
	 */
	private String timestamp;
	private String duration;
	private String resourceUrl;
	private String resourceType;
	private String pageLoadResult;
	public final String getPageUrl()
	{
		return pageUrl;
	}

	public final void setTimestampText(String timestamp) {
		this.timestamp = timestamp;
	}
	public final String getPageTitle() {
		return pageTitle;
	}
	public final void setDurationText(String duration) {
		this.duration = duration;
	}
	public final String getReferrer() {
		return referrer;
	}
	public final void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
	public final String getErrorCode() {
		return errorCode;
	}
	public final void setEventTag(String eventTag) {
		this.eventTag = eventTag;
	}
	public final String getErrorMessage() {
		return errorMessage;
	}
	public final void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public final String getTimestampText() {
		return timestamp;
	}

	public final void setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
	}

	public final String getDurationText() {
		return duration;
	}
	public final void setEventValue(String eventValue) {
		this.eventValue = eventValue;
	}
	public final String getResourceUrl() {
		return resourceUrl;
	}
	public final void setEventLabel(String eventLabel) {
		this.eventLabel = eventLabel;
	}
	public final String getEventTag() {
		return eventTag;
	}
	public final void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	public final String getEventName() {
		return eventName;
	}
	public final void setStatus(String status) {
		this.status = status;
	}
	public final String getEventCategory() {
		return eventCategory;
	}
	public final void setPageLoadResult(String pageLoadResult) {
		this.pageLoadResult = pageLoadResult;
	}
	public final String getEventValue() {
		return eventValue;
	}
	
	public final void setRemark(String remark) {
		this.remark = remark;
	}
	public final String getEventLabel() {
		return eventLabel;
	}
	public final String getResourceType() {
		return resourceType;
	}
	public final String getStatus() {
		return status;
	}
	public final String getPageLoadResult() {
		return pageLoadResult;
	}
	public final String getRemark() {
		return remark;
	}
	public final Date getStartDate()
	{
		return startDate;
	}

	public final void setStartDate(final Date startDate)
	{
		this.startDate = startDate;
	}

	public final void setScreenName(String v)
	{
		screenName = v;
	}

	public final void resetRetryCount(int retryCount) {
		this.retryCount = 1;
	}
	
	public final void setDurationMs(long durationMs)
	{
		this.durationMs = durationMs;
	}

	public final Date getEndDate()
	{
		return endDate;
	}

	public final void setEndDate ( Date endDate) {
		this.endDate = endDate;
	}

	public final void setExtraA(String extraA) {
		this.extraA = extraA;
	}

	public final long getDurationMs()
	{
		return durationMs;
	}

	public final void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public final void setExtraB(String extraB) {
		this.extraB = extraB;
	}

	public final String getScreenName()
	{
		return screenName;
	}
	public final void setExtraC(String extraC) {
		this.extraC = extraC;
	}

	public final String getExtraA() {
		return extraA;
	}
	public final void setExtraD(String extraD) {
		this.extraD = extraD;
	}
	public final String getExtraB() {
		return extraB;
	}

	public final void setExtraE(String extraE) {
		this.extraE = extraE;
	}
	public final Date getCreatedAt() {
		return createdAt;
	}
	public final void setExtraF(String extraF) {
		this.extraF = extraF;
	}
	public final String getExtraC() {
		return extraC;
	}

	public final void setExtraG(String extraG) {
		this.extraG = extraG;
	}
	public final String getExtraD() {
		return extraD;
	}

	public final void setExtraH(String extraH) {
		this.extraH = extraH;
	}
	public final String getExtraE() {
		return extraE;
	}

	public final void setExtraI(String extraI) {
		this.extraI = extraI;
	}
	public final String getExtraF() {
		return extraF;
	}
	public final void setExtraJ(String extraJ) {
		this.extraJ = extraJ;
	}
	public final String getExtraG() {
		return extraG;
	}

	public final void setExtraK(String extraK) {
		this.extraK = extraK;
	}
	public final String getExtraH() {
		return extraH;
	}

	public final void setExtraL(String extraL) {
		this.extraL = extraL;
	}
	public final String getExtraI() {
		return extraI;
	}
	public final void setExtraM(String extraM) {
		this.extraM = extraM;
	}
	public final String getExtraJ() {
		return extraJ;
	}

	public final void setExtraN(String extraN) {
		this.extraN = extraN;
	}
	public final String getExtraK() {
		return extraK;
	}

	public final void setExtraO(String extraO) {
		this.extraO = extraO;
	}
	public final int getRetryCount() {
		return retryCount;
	}
	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public final String getExtraL() {
		return extraL;
	}
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	
	public final String getExtraM() {
		return extraM;
	}
	
	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getExtraN() {
		return extraN;
	}
	
	/**
	 * Stores into netType; getNetworkType returns the same value.
	 */
	public final void setNetworkType(String net) {
		this.netType = net;
	}
	public final String getExtraO() {
		return extraO;
	}
	
	public final void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public final String getSessionId() {
		return sessionId;
	}
	public final void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	public final String getUserId() {
		return userId;
	}
	public final void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	public final String getDeviceId() {
		return deviceId;
	}
	public final void setReferrer(String referrer) {
		this.referrer = referrer;
	}
	public final String getNetworkType() {
		return netType;
	}
	
	public final void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public final String getCarrier() {
		return carrier;
	}
	public final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
