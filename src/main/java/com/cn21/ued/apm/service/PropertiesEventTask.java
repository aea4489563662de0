package com.cn21.ued.apm.service;

import android.content.Context;

import com.cn21.ued.apm.config.ApmConfig;
import com.cn21.ued.apm.model.ApmRequestRecord;
import com.cn21.ued.apm.tracking.EventFormatter;
import com.cn21.ued.apm.tracking.Logger;
import com.cn21.ued.apm.tracking.PropertiesUtils;

import java.util.Date;
import java.util.Properties;

/**
 * Records a custom event with its properties (as JSON) in customevent_cache and uploads the
 * cache. Equal start and end ids mark a one-off event.
 */
public class PropertiesEventTask implements Runnable {
	private static final String TAG = "PropertiesEventTask";
	private final Context context;
	private final String eventName;
	private final Properties props;
	private final String startId;
	private final String endId;
	private final Date date = new Date();
	// the page shown when the event happened (the tracker moves on before the task runs)
	private final String pageName = ApmConfig.carrier;

	public PropertiesEventTask(Context context, String eventName, Properties props, String startId, String endId) {
		this.context = context;
		this.eventName = eventName;
		this.props = props;
		this.startId = startId;
		this.endId = endId;
	}

	@Override
	public void run() {
		try {
			UedService service = UedService.getInstance();
			ApmRequestRecord record = service.newRecord(context, date);
			record.setEventName(eventName);
			record.setEventCategory("custom");
			record.setEventTag(startId);
			record.setEventLabel(endId);
			record.setEventValue(PropertiesUtils.toJson(props));
			record.setPageUrl(pageName);
			record.setStartDate(date);
			record.setEndDate(date);
			service.cache(context, UedService.TABLE_CUSTOM_EVENT, EventFormatter.formatRecord(record));
			service.upload(context, UedService.TABLE_CUSTOM_EVENT);
		} catch (Exception e) {
			Logger.e(TAG, "event " + eventName + " not recorded", e);
		}
	}
}
