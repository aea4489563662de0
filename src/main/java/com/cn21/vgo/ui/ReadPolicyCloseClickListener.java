/*
 * Finishes the policy reading activity when the view it is attached to is clicked, without any
 * confirmation step.
 */
package com.cn21.vgo.ui;

import android.view.View;

/**
 * 关闭监听
 *
 */
class ReadPolicyCloseClickListener implements View.OnClickListener {
    final ReadPolicyActivity activity;

    ReadPolicyCloseClickListener(ReadPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
