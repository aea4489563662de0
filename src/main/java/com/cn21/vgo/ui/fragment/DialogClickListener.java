/*
 * Click listener for UserFragment's popup menu: a click on a view whose id is 0 dismisses the
 * popup and starts clearing the cache.
 */
package com.cn21.vgo.ui.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class DialogClickListener implements OnClickListener {

    final UserFragment owner;

    DialogClickListener(UserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                // The popup is dismissed before the cache clearing starts.
                owner.popupMenu.dismiss();
                owner.clearCache();
                break;
            default:
                break;
        }
    }
}
