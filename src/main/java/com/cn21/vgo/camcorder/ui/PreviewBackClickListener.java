/*
 * Click handler that closes the preview screen by finishing its activity, whichever view was
 * clicked.
 */
package com.cn21.vgo.camcorder.ui;

import android.view.View;

class PreviewBackClickListener implements View.OnClickListener
{

    final FastPreviewActivity activity;


    PreviewBackClickListener(FastPreviewActivity fastPreviewActivity)
    {
        activity = fastPreviewActivity;
    }


    @Override
    public void onClick(View v)
    {
        activity.finish();
    }

}
