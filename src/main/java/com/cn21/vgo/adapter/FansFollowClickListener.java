/*
 * Opens the detail screen for a tapped fan row, looking the user up by position in the adapter's
 * list at click time rather than at bind time.
 */
package com.cn21.vgo.adapter;

import android.view.View;

import com.cn21.vgo.entity.UserInfoTable;

class FansFollowClickListener implements View.OnClickListener {
    final FansListAdapter2 parent;
    final int position;
    FansFollowClickListener(FansListAdapter2 parent, int p){
        this.parent = parent;
        this.position = p;
    }
    @Override
    public void onClick(View v) {
        UserInfoTable.UserInfoData userData = parent.users.get(position);
        parent.openUserDetail(parent.context, userData);
    }
}
