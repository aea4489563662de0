package com.cn21.ued.apm.service;

import android.content.Context;

import com.cn21.ued.apm.model.ApmRequestRecord;
import com.cn21.ued.apm.tracking.EventFormatter;
import com.cn21.ued.apm.tracking.Logger;
import com.cn21.ued.apm.tracking.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Records the leaving of a page with its stay (start and end texts of StringUtils.formatDate)
 * in ub_cache and uploads the cache.
 */
public class PageLeaveTask implements Runnable {
	private static final String TAG = "PageLeaveTask";
	private final Context context;
	private final String pageName;
	private final String referrer;
	private final String lastPage;
	private final String lastReferrer;
	private final Date date;
	private final String startTime;
	private final String endTime;

	public PageLeaveTask(Context context, String pageName, String referrer, String lastPage,
			String lastReferrer, Date date, String startTime, String endTime) {
		this.context = context;
		this.pageName = pageName;
		this.referrer = referrer;
		this.lastPage = lastPage;
		this.lastReferrer = lastReferrer;
		this.date = date;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public void run() {
		try {
			UedService service = UedService.getInstance();
			ApmRequestRecord record = service.newRecord(context, date);
			record.setEventName("pageLeave");
			record.setEventCategory("page");
			record.setPageUrl(pageName);
			record.setReferrer(referrer);
			record.setExtraF(lastPage);
			record.setExtraG(lastReferrer);
			Date start = parse(startTime);
			Date end = parse(endTime);
			record.setStartDate(start);
			record.setEndDate(end);
			if (start != null && end != null) {
				record.setDurationMs(end.getTime() - start.getTime());
			}
			service.cache(context, UedService.TABLE_TRACK, EventFormatter.formatRecord(record));
			service.upload(context, UedService.TABLE_TRACK);
		} catch (Exception e) {
			Logger.e(TAG, "page leave not recorded", e);
		}
	}

	/**
	 * Reads a text of StringUtils.formatDate back; null when there is none.
	 */
	private static Date parse(String text) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			return sdf.parse(text);
		} catch (Exception e) {
			Logger.d(TAG, "bad time " + text);
			return null;
		}
	}
}
