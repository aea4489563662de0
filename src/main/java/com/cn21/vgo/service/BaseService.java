/*
 * Base for services that need a foreground notification on both old and new Android versions.
 * onCreate looks up startForeground and stopForeground by reflection. When they exist,
 * startForegroundCompat and stopForegroundCompat call them; otherwise both fall back to
 * setForeground through reflection, plus posting or cancelling the notification directly.
 * onDestroy leaves foreground state using the notification_download layout id as the notification
 * id.
 */
package com.cn21.vgo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cn21.vgoshixin.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 应用基本Service
 * 
 */
public class BaseService extends Service {

	/**
	 * 打印日志使用的TAG
	 */
    protected final String logTag = getClass().getSimpleName();

    /**
     * 系统通知Manager
     */
    protected NotificationManager notificationManager;

    /**
     * 用于兼容旧版Android系统，获取设置前台运行的相关方法
     */
    private static final Class[] START_FOREGROUND_SIGNATURE = new Class[] {int.class, Notification.class};
    private static final Class[] STOP_FOREGROUND_SIGNATURE = new Class[] {boolean.class};
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // getMethod searches public methods including inherited ones; on a platform lacking
            // either method, NoSuchMethodException leaves both fields null, which selects the
            // fallback path.
            startForegroundMethod = getClass().getMethod("startForeground", START_FOREGROUND_SIGNATURE);
            stopForegroundMethod = getClass().getMethod("stopForeground", STOP_FOREGROUND_SIGNATURE);
        } catch (NoSuchMethodException e) {
            // 兼容旧版Android系统
            startForegroundMethod = stopForegroundMethod = null;
        }
    }

    /**
     * 兼容旧版系统的调用Service.startForeground的方法
     * @param id
     * @param notification
     */
    protected void startForegroundCompat(int id, Notification notification) {
        if (startForegroundMethod != null) {
            // The id is boxed because Method.invoke takes Object arguments; a failure inside
            // startForeground is only logged, and the service keeps running without foreground
            // state.
            startForegroundArgs[0] = Integer.valueOf(id);
            startForegroundArgs[1] = notification;
            try {
                startForegroundMethod.invoke(this, startForegroundArgs);
            } catch (InvocationTargetException e) {
                Log.w(logTag, "Unable to invoke startForeground", e);
            } catch (IllegalAccessException e) {
                // Should not happen.
                Log.w(logTag, "Unable to invoke startForeground", e);
            }
        } else {
            // 兼容旧版本，尝试使用反射调用setForegound方法
            setForegroundCompat(true);
            // In the fallback the notification must be posted separately, since setForeground
            // shows nothing by itself.
            notificationManager.notify(id, notification);
        }
    }

    void stopForegroundCompat(int id) {
        if (stopForegroundMethod != null) {
            // TRUE makes stopForeground also remove the notification.
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(this, stopForegroundArgs);
            } catch (InvocationTargetException e) {
                Log.w("ApiDemos", "Unable to invoke stopForeground", e);
            } catch (IllegalAccessException e) {
                // Should not happen.
                Log.w("ApiDemos", "Unable to invoke stopForeground", e);
            }
        } else {
            // 兼容旧版本，尝试使用反射调用setForegound方法
            notificationManager.cancel(id);
            setForegroundCompat(false);
        }
    }

    @Override
    public void onDestroy() {
        // Subclasses that call super.onDestroy leave foreground state here; the id matches the one
        // AppUpgradeService passes to startForegroundCompat.
        stopForegroundCompat(R.layout.notification_download);
    }

    /**
     * 使用java反射调用setForeground，兼容旧版本系统
     */
    private void setForegroundCompat(boolean b) {
        try {
            // Any reflection failure, including a missing setForeground, is printed and otherwise
            // ignored.
            Method m = getClass().getMethod("setForeground", Boolean.TYPE);
            m.setAccessible(true);
            m.invoke(this, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
