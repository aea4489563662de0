/*
 * Runs a smart pipe require request with three retries and, on success, stores the new session in
 * UserPrefs. It then clears the in-flight flag and reports the outcome to the weakly held
 * callback.
 */
package com.cn21.vgo.util;

import android.util.Log;

import com.cn21.vgo.entity.SmartPipeResp;
import com.cn21.vgo.entity.request.SmartPipeRequireReq;
import com.cn21.vgo.task.RequireSmartPipeTask;

import java.lang.ref.WeakReference;

final class RequireSmartPipeRunnable implements Runnable {

    final SmartPipeRequireReq req;
    
    final WeakReference callbackRef;

    RequireSmartPipeRunnable(SmartPipeRequireReq req, WeakReference callbackRef) {
        this.req = req;
        this.callbackRef = callbackRef;
    }

    @Override
    public void run() {
        boolean success = false;
        RequireSmartPipeTask task = new RequireSmartPipeTask(req);
        task.setRetryCount(3);
        SmartPipeResp resp = task.require();
        // Success needs a response with result code 0. Saving the session and resetting "released"
        // to false lets the next release actually send.
        if (resp != null && resp.getResult() == 0) {
            UserPrefs.saveSession(resp.correlationId, req);
            UserPrefs.getPrefs().edit().putBoolean("released", false).commit();
            success = true;
        }
        Log.w("SmartPipeUtils", "require smart pipe result : " + success);
        // Reset on success and failure alike, so a failed attempt does not block later require
        // calls.
        UserPrefs.getPrefs().edit().putBoolean("requiring", false).commit();

        if (callbackRef != null) {
            NetworkStateUtils.NetworkStateCallback callback = (NetworkStateUtils.NetworkStateCallback) callbackRef.get();
            if (callback != null) {
                callback.onResult(success);
            }
        }

    }
}
