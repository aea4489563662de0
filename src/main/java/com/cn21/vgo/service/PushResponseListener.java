/*
 * Push client listener that logs each raw response and hands it to the manager, which queues it
 * for parsing on its background thread.
 */
package com.cn21.vgo.service;

import com.cn21.PushClient;
import com.cn21.vgo.util.Logger;

class PushResponseListener implements PushClient.MessageListener {
    PushResponseListener(PushMsgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(String response) {
        Logger.warn("PushMsgService", "on response-->" + response);
        manager.postPushMessage(response);
    }

    final PushMsgManager manager;
}
