/*
 * Finishes NewsActivity when the back control is clicked, which closes the news screen.
 */
package com.cn21.vgo.ui.user;

import android.view.View;

class NewsBackListener implements android.view.View.OnClickListener {
    
    private final NewsActivity newsActivity;

    NewsBackListener(NewsActivity activity) {
        newsActivity = activity;
    }

    @Override
    public void onClick(View v) {
        newsActivity.finish();
    }
}
