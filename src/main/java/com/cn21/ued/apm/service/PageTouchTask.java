package com.cn21.ued.apm.service;

import android.content.Context;

import com.cn21.ued.apm.model.ApmRequestRecord;
import com.cn21.ued.apm.tracking.EventFormatter;
import com.cn21.ued.apm.tracking.Logger;
import com.cn21.ued.apm.tracking.StringUtils;

import java.util.Date;

/**
 * Records the touch points of a page ("x,y:x,y...", see ApmTracker.recordTouch) in ub_cache
 * and uploads the cache. A page without touches records nothing.
 */
public class PageTouchTask implements Runnable {
	private static final String TAG = "PageTouchTask";
	private final Context context;
	private final String pageName;
	private final String referrer;
	private final String points;
	private final Date date;

	public PageTouchTask(Context context, String pageName, String referrer, String points, Date date) {
		this.context = context;
		this.pageName = pageName;
		this.referrer = referrer;
		this.points = points;
		this.date = date;
	}

	@Override
	public void run() {
		if (StringUtils.isEmpty(points)) {
			return;
		}
		try {
			UedService service = UedService.getInstance();
			ApmRequestRecord record = service.newRecord(context, date);
			record.setEventName("pageTouch");
			record.setEventCategory("page");
			record.setPageUrl(pageName);
			record.setReferrer(referrer);
			record.setEventValue(points);
			record.setEventLabel(String.valueOf(points.split(":").length));
			service.cache(context, UedService.TABLE_TRACK, EventFormatter.formatRecord(record));
			service.upload(context, UedService.TABLE_TRACK);
		} catch (Exception e) {
			Logger.e(TAG, "touches not recorded", e);
		}
	}
}
