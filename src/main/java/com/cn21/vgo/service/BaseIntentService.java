/*
 * Handles each start intent one at a time on a background HandlerThread named by the subclass.
 * onStart queues the intent together with its start id. ServiceHandler then calls onHandleIntent
 * on the worker thread, followed by stopSelf with that id.
 */
package com.cn21.vgo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class BaseIntentService extends Service {

    private String workerName;
    private ServiceHandler serviceHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread workerThread = new HandlerThread(workerName, 10);
        workerThread.start();
        serviceHandler = new ServiceHandler(workerThread.getLooper());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it while
        // no starts are pending.
        return START_NOT_STICKY;
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public void onDestroy() {
        // Pending messages are dropped before the looper quits, so intents still queued are never
        // handled.
        serviceHandler.removeCallbacksAndMessages(null);
        Looper looper = serviceHandler.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    public BaseIntentService(String workerName) {
        this.workerName = workerName;
    }

    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
            // stopSelf with a start id stops the service only if no newer start has arrived, so
            // intents queued behind this one still get handled.
            stopSelf(msg.arg1);
        }
    }
}
