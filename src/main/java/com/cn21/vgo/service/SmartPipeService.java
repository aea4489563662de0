/*
 * Sticky service that listens for connectivity changes while alive. Each broadcast triggers a
 * network check, whose result PipeStateListener posts to pipeController as 100 or 101. onMessage
 * shows a speed-up toast for 100 and does nothing for 101.
 */
package com.cn21.vgo.service;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;
import android.widget.Toast;

import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkStateUtils;

public class SmartPipeService extends BaseService implements WeakHandler.MessageListener {

    private final int MSG_PIPE_ON = 100;
    private final int MSG_PIPE_OFF = 101;
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    WeakHandler pipeController;
    NetworkStateUtils.NetworkStateCallback pipeStateListener = new PipeStateListener(this);

    public SmartPipeService() {
        super();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the receiver is registered, because a broadcast can arrive and post to it
        // right away.
        pipeController = new WeakHandler(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        Logger.debug(logTag, "smart pipe service start....");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
        pipeController = null;
        Logger.debug(logTag, "smart pipe service destroy....");
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_PIPE_ON:
                Toast.makeText(this, "恭喜你，你的网速已提速3倍！", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
