/*
 * Finishes FansActivity when the back control is clicked, which closes the fans screen.
 */
package com.cn21.vgo.ui.user;

import android.view.View;

class FansBackListener implements android.view.View.OnClickListener {
    
    private final FansActivity fansActivity;

    FansBackListener(FansActivity activity) {
        fansActivity = activity;
    }

    @Override
    public void onClick(View v) {
        fansActivity.finish();
    }
}
