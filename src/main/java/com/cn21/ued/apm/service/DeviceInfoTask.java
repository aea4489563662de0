package com.cn21.ued.apm.service;

import android.content.Context;
import android.os.Build;

import com.cn21.ued.apm.config.ApmConfig;
import com.cn21.ued.apm.model.ApmSummaryRow;
import com.cn21.ued.apm.tracking.DeviceUtils;
import com.cn21.ued.apm.tracking.IdGenerator;
import com.cn21.ued.apm.tracking.Logger;
import com.cn21.ued.apm.tracking.StringUtils;

import java.util.Date;

/**
 * Collects the device facts at app start: keeps them in ApmConfig, writes the device row of the
 * user table once (with a new apmid), and caches one summary line in ue_cache for upload.
 */
public class DeviceInfoTask implements Runnable {
	private static final String TAG = "DeviceInfoTask";
	private final Context context;

	public DeviceInfoTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			UedService service = UedService.getInstance();
			ApmConfig.imei = DeviceUtils.getImei(context);
			ApmConfig.imsi = DeviceUtils.getImsi(context);
			ApmConfig.macAddress = DeviceUtils.getMacAddress(context);
			ApmConfig.screenResolution = DeviceUtils.getResolution(context);
			ApmConfig.appVersion = DeviceUtils.getVersionName(context);
			String apmId = service.saveUser(context, ApmConfig.imei, ApmConfig.macAddress, IdGenerator.generate());

			ApmSummaryRow row = new ApmSummaryRow();
			row.setEventTime(StringUtils.formatDate(new Date()));
			row.setSessionId(ApmConfig.sessionId);
			row.setUserId(ApmConfig.userId);
			row.setDeviceId(apmId);
			row.setOsName("Android");
			row.setOsVersion(Build.VERSION.RELEASE);
			row.setAppVersion(ApmConfig.appVersion);
			row.setChannel(ApmConfig.channel);
			row.setNetworkType(service.getNetworkType(context));
			row.setPageName(ApmConfig.carrier);
			row.setEventName("deviceInfo");
			row.setEventValue(ApmConfig.imei);
			row.setExtraInfo(Build.MANUFACTURER + "|" + Build.MODEL + "|" + ApmConfig.screenResolution
					+ "|" + ApmConfig.macAddress + "|" + ApmConfig.imsi + "|" + DeviceUtils.getOperatorName(context));
			// battery level, stored by the tracker in ApmConfig.deviceId
			row.setRemark(ApmConfig.deviceId);
			service.cache(context, UedService.TABLE_EVENT, row.toString());
			service.upload(context, UedService.TABLE_EVENT);
		} catch (Exception e) {
			Logger.e(TAG, "device info not recorded", e);
		}
	}
}
