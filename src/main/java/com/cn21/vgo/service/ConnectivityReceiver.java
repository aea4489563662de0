/*
 * Broadcast receiver that ignores the intent's contents and, on each broadcast, asks
 * NetworkStateUtils to check the network and report to the service's pipeStateListener.
 */
package com.cn21.vgo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.vgo.util.NetworkStateUtils;

class ConnectivityReceiver extends BroadcastReceiver {
    ConnectivityReceiver(SmartPipeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStateUtils.check(service, service.pipeStateListener);
    }

    final SmartPipeService service;
}
