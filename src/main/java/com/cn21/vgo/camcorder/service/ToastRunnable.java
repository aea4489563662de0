/*
 * Shows a short toast with the given message through the application instance and skips null or
 * empty messages; BgWorkerService posts it to the main thread.
 */
package com.cn21.vgo.camcorder.service;

import android.text.TextUtils;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;

class ToastRunnable implements Runnable {
    final BgWorkerService service;
    final String message;
    ToastRunnable(BgWorkerService service, String message) {
        this.service = service;
        this.message = message;
    }
    @Override
    public void run() {
        if(!TextUtils.isEmpty(message)){
            Toast.makeText(VGOApplication.getInstance(),message,Toast.LENGTH_SHORT).show();
        }
        
    }
}
