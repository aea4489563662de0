/*
 * Sends a prepared smart pipe release request through ReleaseSmartPipeTask with two retries and
 * logs the outcome. It passes the outcome to the callback only when the reference is non-null and
 * still holds one.
 */
package com.cn21.vgo.util;

import android.util.Log;

import com.cn21.vgo.entity.request.SmartPipeReleaseReq;
import com.cn21.vgo.task.ReleaseSmartPipeTask;

import java.lang.ref.WeakReference;

final class ReleaseSmartPipeRunnable implements Runnable {

    final SmartPipeReleaseReq req;
    
    final WeakReference callbackRef;

    ReleaseSmartPipeRunnable(SmartPipeReleaseReq req, WeakReference callbackRef) {
        this.req = req;
        this.callbackRef = callbackRef;
    }

    @Override
    public void run() {
        ReleaseSmartPipeTask task = new ReleaseSmartPipeTask(req);
        task.setRetryCount(2);
        boolean success = task.release();
        Log.w("SmartPipeUtils", "release smart pipe result : " + success);

        // The reference is null for release(null), which is how NetworkStateUtils.check calls it.
        if (callbackRef != null) {
            NetworkStateUtils.NetworkStateCallback callback = (NetworkStateUtils.NetworkStateCallback) callbackRef.get();
            if (callback != null) {
                callback.onResult(success);
            }
        }
    }
}
