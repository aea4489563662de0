/*
 * Removes the selected picture at the position stored in the clicked view's tag, which must be an
 * Integer. It then refreshes the adapter and decrements and shows the shared selectedCount.
 */
package com.cn21.vgo.camcorder.ui;

import android.view.View;

class PictureRemoveClickListener implements View.OnClickListener
{

    final LocalPictureActivity activity;

    PictureRemoveClickListener(LocalPictureActivity localPictureActivity)
    {
        activity = localPictureActivity;
    }

    @Override
    public void onClick(View v)
    {
        int pos = (Integer) v.getTag();
        activity.selectedAdapter.removeItem(pos);
        activity.selectedAdapter.notifyDataSetChanged();
        activity.updateCount(--activity.selectedCount);
    }
}
