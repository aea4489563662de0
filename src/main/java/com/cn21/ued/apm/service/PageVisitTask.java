package com.cn21.ued.apm.service;

import android.content.Context;

import com.cn21.ued.apm.model.ApmRequestRecord;
import com.cn21.ued.apm.tracking.EventFormatter;
import com.cn21.ued.apm.tracking.Logger;

import java.util.Date;

/**
 * Records the entry into a page (ub_cache) and uploads the cache.
 */
public class PageVisitTask implements Runnable {
	private static final String TAG = "PageVisitTask";
	private final Context context;
	private final String pageName;
	private final String referrer;
	private final Date date;

	public PageVisitTask(Context context, String pageName, String referrer, Date date) {
		this.context = context;
		this.pageName = pageName;
		this.referrer = referrer;
		this.date = date;
	}

	@Override
	public void run() {
		try {
			UedService service = UedService.getInstance();
			ApmRequestRecord record = service.newRecord(context, date);
			record.setEventName("pageVisit");
			record.setEventCategory("page");
			record.setPageUrl(pageName);
			record.setReferrer(referrer);
			record.setStartDate(date);
			record.setEndDate(date);
			service.cache(context, UedService.TABLE_TRACK, EventFormatter.formatRecord(record));
			service.upload(context, UedService.TABLE_TRACK);
		} catch (Exception e) {
			Logger.e(TAG, "page visit not recorded", e);
		}
	}
}
