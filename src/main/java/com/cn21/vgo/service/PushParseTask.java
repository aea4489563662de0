/*
 * Runs on the manager's parser thread: reads pushContent and pushType from the JSON payload and,
 * if messageHandler is still set and shouldTransmit accepts the type, sends {type, message} with
 * code -1. Missing keys or malformed JSON are caught and only printed.
 */
package com.cn21.vgo.service;

import org.json.JSONObject;

class PushParseTask implements Runnable {
    PushParseTask(PushMsgManager manager, String response) {
        this.manager = manager;
        payload = response;
    }

    @Override
    public void run() {
        try {
            JSONObject msg = new JSONObject(payload);
            String message = msg.getString("pushContent");
            String type = msg.getString("pushType");
            if (manager.messageHandler != null && manager.shouldTransmit(type)) {
                manager.messageHandler.obtainMessage(-1, new String[]{type, message}).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final PushMsgManager manager;
    final String payload;
}
