/*
 * Finishes FlowActivity when the back control is clicked, which closes the flow screen.
 */
package com.cn21.vgo.ui.user;

import android.view.View;

class FlowBackListener implements android.view.View.OnClickListener {
    
    private final FlowActivity flowActivity;

    FlowBackListener(FlowActivity activity) {
        flowActivity = activity;
    }

    @Override
    public void onClick(View v) {
        flowActivity.finish();
    }
}
