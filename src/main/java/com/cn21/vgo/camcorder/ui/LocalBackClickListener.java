/*
 * Click handler that closes the local picture screen by finishing its activity, whichever view was
 * clicked.
 */
package com.cn21.vgo.camcorder.ui;

import android.view.View;

class LocalBackClickListener implements View.OnClickListener
{

    final LocalPictureActivity activity;

    LocalBackClickListener(LocalPictureActivity localPictureActivity)
    {
        activity = localPictureActivity;
    }


    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
