/*
 * Callback that turns a network check result into message 100 (true) or 101 (false) on the
 * service's pipeController handler.
 */
package com.cn21.vgo.service;

import com.cn21.vgo.util.NetworkStateUtils;

class PipeStateListener implements NetworkStateUtils.NetworkStateCallback {
    PipeStateListener(SmartPipeService service) {
        this.service = service;
    }

    @Override
    public void onResult(boolean detID) {
        service.pipeController.sendEmptyMessage(detID ? 100 : 101);
    }

    final SmartPipeService service;
}
