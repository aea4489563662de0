/*
 * Title-bar back button handler: a click finishes the RecommendedAttentionActivity it was built
 * with.
 */
package com.cn21.vgo.ui.discovery;

import android.view.View;

class RecommendedBackListener implements View.OnClickListener{
    final RecommendedAttentionActivity activity;

    RecommendedBackListener(
            final RecommendedAttentionActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
