package com.cn21.vgo.camcorder.ui;

import android.view.View;

class LoadTaskClickListener implements View.OnClickListener
{

    final FastPreviewActivity activity;


    LoadTaskClickListener(FastPreviewActivity fastPreviewActivity)
    {
        activity = fastPreviewActivity;
    }


    @Override
    public void onClick (View v)
    {
        // A new ExportTask is created per click, because an AsyncTask instance can be
        // executed only once.
        activity.new ExportTask().execute();
    }

}
