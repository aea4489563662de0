package com.cn21.ued.apm.tracking;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cn21.ued.apm.config.ApmConfig;
import com.cn21.ued.apm.service.DeviceInfoTask;
import com.cn21.ued.apm.service.PageLeaveTask;
import com.cn21.ued.apm.service.PageTouchTask;
import com.cn21.ued.apm.service.PageVisitTask;
import com.cn21.ued.apm.service.PropertiesEventTask;
import com.cn21.ued.apm.service.ScreenshotTask;
import com.cn21.ued.apm.service.UedService;
import com.cn21.ued.apm.tracking.screenshot.ScreenshotGuard;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Public api
 */
public class ApmTracker {
	/**
	 * Single thread executor for Ued tasks like device info collection,page visit etc.
	 */
	private final static ExecutorService executor = Executors.newSingleThreadExecutor();
	

	private static String TAG=ApmTracker.class.getName();
	/**
	 * Initialize service.
	 * @param context current context.
	 */
	public static void startTracking(Context context) {
		// Every lifecycle hook below pushes tasks onto one shared single-thread executor, so
		// queued tasks run in submission order.
		UedService.getInstance().init(context);
	}

	/**
	 * Method to invoke if app is getting start on user's device.
	 * @param context current context.
	 */
	public static void onAppStart(Context context) {
	    
		if (ActivityUtils.isMainProcess(context)) {
			DeviceInfoTask deviceInfoTask = new DeviceInfoTask(context);
			executor.execute(deviceInfoTask);
		}
		//初始化配制信息事件
		startTracking(context);
		//获取设备电量
		updateBatteryLevel(context);
	}

	/**
	 * Method to invoke if app is getting stop on user's device.
	 * @param context current context.
	 */
	public static void onAppStop(Context context) {
	}

	/**
	 * Method to invoke if page is ready to resume.
	 * @param context current resuming context.
	 * @param referrer parent page of this page.
	 */
	public static void onPageEnter(Context context, String referrer)  {
	    
		// Home and background stamp lastUploadTime and clear debugEnabled. Tracking turns back on
		// only on a page entry at least 30000 ms later. Example: leaving at t=0 and returning at
		// t=29 s keeps it off; returning at t=30 s turns it on.
		long currentTime = System.currentTimeMillis();
		//超过30秒后重新开启检测
		if(!ApmConfig.debugEnabled && currentTime-ApmConfig.lastUploadTime>=30000L){
			ApmConfig.networkType = "";
			ApmConfig.uploadEnabled=true;
			ApmConfig.debugEnabled=true;
		}
		UedService.updateContext(context.getApplicationContext());
		
		// The previous page and its referrer must be copied out before they are overwritten.
		// Swapping these two pairs would record the new page as its own predecessor. onPageExit
		// and onScreenshotPage send these copies.
		ApmConfig.deviceModel = ApmConfig.carrier;
		ApmConfig.deviceBrand = ApmConfig.osVersion;
		ApmConfig.carrier = context.getClass().getName();
		ApmConfig.osVersion = referrer;
		// Paired with sessionEndTime, which is set when the page is left.
		ApmConfig.sessionStartTime = StringUtils.formatDate(new Date()); 

		PageVisitTask pageVisitTask = new PageVisitTask(context,
				ApmConfig.carrier, ApmConfig.osVersion, new Date());
		executor.execute(pageVisitTask);

	}

	/**
	 * Method to invoke if page is ready to pause.
	 * @param context current pausing context.
	 * @param referrer next resuming page of this page.
	 */
	public static void onPageExit(Context context,String referrer) {
	    //截图操作
		if(!ScreenshotGuard.isGuardActive() 
				&& ApmConfig.errorCode.equals("1")
				&& !ActivityUtils.isIgnored(context, ApmConfig.carrier)){
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		ScreenshotUtils.takeScreenshot((Activity) context, ApmConfig.carrier);
		}
		// The next page replaces the stored referrer before the leave record reads it.
		ApmConfig.osVersion = referrer;
		ApmConfig.sessionEndTime = StringUtils.formatDate(new Date());
		
		PageLeaveTask pageLeaveTask = new PageLeaveTask(context,
				ApmConfig.carrier, ApmConfig.osVersion, ApmConfig.deviceModel,ApmConfig.deviceBrand,
				new Date(), ApmConfig.sessionStartTime,ApmConfig.sessionEndTime);
		
		executor.execute(pageLeaveTask);

		// Carries every touch point collected on this page since sdkName was last cleared.
		PageTouchTask pageTouchTask = new PageTouchTask(context,
				ApmConfig.carrier, referrer, ApmConfig.sdkName, new Date());
		executor.execute(pageTouchTask);
		
		//发送截图
		ScreenshotTask screenshotTask = new ScreenshotTask(context);
		screenshotTask.start();
		
		// Cleared after the tasks are built. The tasks already hold the previous String, so the
		// next page starts with no touch points.
		ApmConfig.sdkName = "";
	}

	/**
	 * Method to invoke to record any screen touch event info.
	 * @param ev motion event.
	 */
	public static void recordTouch(MotionEvent ev) {
		
		// Only ACTION_DOWN is kept, giving one point per touch rather than per move. Points are
		// joined with ":", e.g. "12.0,34.5:100.0,200.0".
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			String touchPoint = ev.getX() + "," + ev.getY();
			if(StringUtils.isEmpty( ApmConfig.sdkName)){
				ApmConfig.sdkName = touchPoint;
			}else{
				ApmConfig.sdkName = ApmConfig.sdkName + ":" + touchPoint;
			}
		}
	}


	/**
	 * Method to invoke to start tracking event.
	 * @param context current context.
	 * @param eventName event name.
	 * @param eventProps event properties.
	 */
	public static void onEventRecord(Context context,String eventName, java.util.Properties eventProps) {

		// A null or empty name records nothing.
		eventName = StringUtils.orDefault(eventName, "");
		if (!StringUtils.isEmpty(eventName)) {
			// Null or empty properties are replaced with an empty set.
			eventProps = PropertiesUtils.isEmpty(eventProps) ? new java.util.Properties()
					: eventProps;
			String startId = IdGenerator.generate();
			// Equal start and end ids mark a one-off event with no separate end.
			String endId = startId;
			PropertiesEventTask propertiesEventTask = new PropertiesEventTask(
					context, eventName, eventProps, startId, endId);
			executor.execute(propertiesEventTask);
		}
	}

	/**
	 * Method to invoke to start tracking event.
	 * @param context current context.
	 * @param eventName event name.
	 * @param eventProps event properties.
	 */
	public static void putEventProps(Context context,String eventName, java.util.Properties eventProps) {

		eventName = StringUtils.orDefault(eventName, "");
		if (!StringUtils.isEmpty(eventName)) {
			String startId = IdGenerator.generate();
			// A second call with the same name replaces the pending start id.
			ApmConfig.pendingEvents.put(eventName, startId);
		}
	}
	

	/**
	 * Method to invoke to stop tracking event.
	 * @param context current context.
	 * @param eventName event name.
	 * @param eventProps event properties.
	 */
	public static void onEventEnd(Context context,
			String eventName, java.util.Properties eventProps) {
		eventName = StringUtils.orDefault(eventName, "");
		
		if (!StringUtils.isEmpty(eventName)) {
			// Without a prior putEventProps for this name, nothing is sent. The entry is not
			// removed here, so repeated ends reuse the same start id.
			String startId = (String)ApmConfig.pendingEvents.get(eventName);
			String endId = IdGenerator.generate();
			if (!StringUtils.isEmpty(startId)) {
				PropertiesEventTask propertiesEventTask = new PropertiesEventTask(
						context, eventName, eventProps, startId, endId);
				executor.execute(propertiesEventTask);
			}
		}
	}


	/**
	 * Method to invoke to mark any referral page parent id.
	 * @param referer unique id of parent page.
	 */
	public static void setReferrer(String referer) {
		ApmConfig.sessionId = referer;
	}

	/**
	 * Method to invoke any key event key code.
	 * @param keyCode all key events.
	 */
	public static void onKeyEvent(int keyCode, KeyEvent event) {
		// The Home key counts as leaving the app and starts the 30 s window checked on page entry.
		if(keyCode==KeyEvent.KEYCODE_HOME){
			ApmConfig.debugEnabled=false;
			ApmConfig.lastUploadTime=System.currentTimeMillis();
			ApmConfig.networkType="";
			ApmConfig.deviceModel = null;
			ApmConfig.deviceBrand = "";
		}
	}
	
	/**
	 * Method to invoke when the app may have left the foreground.
	 * @param context current context.
	 */
	public static void onAppBackground(Context context) {
		// Only when no process named after the package is foreground.
		if(!isAppForeground(context)){
			ApmConfig.debugEnabled=false;
			ApmConfig.lastUploadTime=System.currentTimeMillis();
		}
	}
	
	/**
	 * Method to get battery usage.
	 * @param context current context.
	 */
	public static void updateBatteryLevel(Context context) {
		
		// A null receiver only reads the last sticky battery broadcast; nothing stays registered.
		Intent batteryInfoIntent = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL,
				0);
		int scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE,
				100);
		// Integer percentage. Example: level 45, scale 50 gives 90, stored as "90%".
		int battery = level * 100 / scale;
		//将电量存入到文件配制中
		ApmConfig.deviceId= String.valueOf(battery) + "%";
	}
	
	public static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE);
		
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();  
		if (appProcessInfoList != null) {  
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {  
				// Matches only the process whose name equals the package name.
				if (appProcess.processName.equals(packageName)  
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){  
					return true;  
				}  
			}  
		}  
		return false;  
	}
	
	/**
	 * Method to invoke to take screen shot.
	 * @param context current context.
	 */
	public static void onScreenshotPage(Context context){
		Logger.i(TAG, "判断是否进入截图1");
		Logger.i(TAG, !ScreenshotGuard.isGuardActive());
		Logger.i(TAG, ApmConfig.errorCode.equals("1"));
		Logger.i(TAG, !ActivityUtils.isIgnored(context, ApmConfig.carrier));
		if(!ScreenshotGuard.isGuardActive() 
			&& ApmConfig.errorCode.equals("1")
			&& !ActivityUtils.isIgnored(context, ApmConfig.carrier)){
			Logger.i(TAG, "截图截图1 ！！！");
			ScreenshotUtils.takeScreenshot((Activity) context, ApmConfig.carrier);
		}
		// Unlike onPageExit, the stored referrer is kept as it is.
		ApmConfig.sessionEndTime = StringUtils.formatDate(new Date());
		PageLeaveTask pageLeaveTask = new PageLeaveTask(context,
				ApmConfig.carrier, ApmConfig.osVersion, ApmConfig.deviceModel,ApmConfig.deviceBrand,
				new Date(), ApmConfig.sessionStartTime,ApmConfig.sessionEndTime);
		
		executor.execute(pageLeaveTask);
		//记录页面位置信息
		PageTouchTask pageTouchTask = new PageTouchTask(context,ApmConfig.carrier, ApmConfig.osVersion, ApmConfig.sdkName, new Date());
		executor.execute(pageTouchTask);
		
		//发送截图
		ScreenshotTask screenshotTask = new ScreenshotTask(context);
		screenshotTask.start();
		
		ApmConfig.sdkName = "";
	}
	
	public static void onPageResume(Context context){
		Logger.d(TAG, "2222222222:"+!StringUtils.isEmpty(DeviceUtils.getImei(context)));
		Logger.d(TAG, "2222222222:"+!StringUtils.isEmpty(DeviceUtils.getMacAddress(context)));
		long currentTime = System.currentTimeMillis();
		//超过30秒后重新开启检测
		if(!ApmConfig.debugEnabled && currentTime-ApmConfig.lastUploadTime>=30000L){
			ApmConfig.debugEnabled=true;
			ApmConfig.uploadEnabled=true;
			ApmConfig.networkType = "";
		}
		UedService.updateContext(context.getApplicationContext());
		
		// Same shift as onPageEnter, but the stored referrer is left unchanged.
		ApmConfig.deviceModel = ApmConfig.carrier;
		ApmConfig.deviceBrand = ApmConfig.osVersion;
		ApmConfig.carrier = context.getClass().getName();
		ApmConfig.sessionStartTime = StringUtils.formatDate(new Date()); 
		PageVisitTask pageVisitTask = new PageVisitTask(context,
				ApmConfig.carrier, ApmConfig.osVersion, new Date());
		executor.execute(pageVisitTask);
	}
	
	public static void onActivityResumed(Activity context){
		// Same screenshot condition as on page exit.
		if(!ScreenshotGuard.isGuardActive() 
			&& ApmConfig.errorCode.equals("1")
			&& !ActivityUtils.isIgnored(context, ApmConfig.carrier)){
			
			ScreenshotUtils.takeScreenshot(context, ApmConfig.carrier);
		}
	}

}
