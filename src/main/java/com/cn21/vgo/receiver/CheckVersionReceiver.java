/*
 * On each broadcast, decides which upgrade-related service to run based on the current network
 * state. If the upgrade service is idle and a network is up, Wi-Fi starts the download service.
 * Other networks stop the download service and start the version check only when the app is in the
 * background and the upgrade notice is due. With no network, or while an upgrade is running, the
 * download service is stopped.
 */
package com.cn21.vgo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.vgo.service.AppUpgradeService;
import com.cn21.vgo.service.CheckVersionService;
import com.cn21.vgo.service.DownloadInWifiStateService;
import com.cn21.vgo.util.AppUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.UserPrefs;

public class CheckVersionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.warn("CheckVersionReceiver", "prepare to check lastest version");
		boolean isServiceRunning = AppUpgradeService.isRunning();
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
		// Both conditions must hold; otherwise the only action is stopping the Wi-Fi download
		// service.
		if (!isServiceRunning && isNetworkAvailable) {
			if(NetworkUtils.isWifiAvailable(context)) {
				Logger.debug("ug", getClass().getSimpleName() + " in wifi state");
				toggleDownloadService(context,true);
			} else {
				Logger.debug("ug", getClass().getSimpleName() + " out wifi state");
				toggleDownloadService(context,false);
				boolean isInForeground = AppUtils.isAppInForeground(context);
				// Returning here skips the version check, but the download service has already
				// been stopped above.
				if (isInForeground || !UserPrefs.isUpgradeNotifyDue()){
					return;
				}
				toggleCheckVersionService(context,true);
			}
		} else {
			toggleDownloadService(context,false);
		}
	}
	
	private void toggleCheckVersionService(Context context,boolean isStarted) {
		Intent intent =new Intent(context, CheckVersionService.class);
		if(isStarted) {
			context.startService(intent);
		} else {
			context.stopService(intent);
		}
	}
	
	private void toggleDownloadService(Context context,boolean isStarted) {
		Intent intent =new Intent(context, DownloadInWifiStateService.class);
		if(isStarted) {
			// The boolean extra "duar" is always true when starting; stopping needs no extra
			// because the service is matched by its class.
			context.startService(intent.putExtra("duar", true));
		} else {
			context.stopService(intent);
		}
	}
}
