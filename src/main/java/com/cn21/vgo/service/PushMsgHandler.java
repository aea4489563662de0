/*
 * Handler that passes messages with what code -1 to the manager's handlePushMessage and ignores
 * all others.
 */
package com.cn21.vgo.service;

import android.os.Handler;
import android.os.Message;

class PushMsgHandler extends Handler {
    PushMsgHandler(PushMsgManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case -1:
                manager.handlePushMessage(msg);
                break;
        }
    }

    final PushMsgManager manager;
}
