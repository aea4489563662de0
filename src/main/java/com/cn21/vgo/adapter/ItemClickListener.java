/*
 * Handles clicks on one FansAdapter row: it takes the user at its fixed position in the adapter's
 * users list and opens that user's detail page through openUserDetail.
 */
package com.cn21.vgo.adapter;

import android.view.View;

import com.cn21.vgo.entity.UserInfoTable;

class ItemClickListener implements View.OnClickListener {
    final FansAdapter parent;
    final int position;

    ItemClickListener(FansAdapter parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        UserInfoTable.UserInfoData userData = parent.users.get(position);
        parent.openUserDetail(parent.context, userData);
    }
}
