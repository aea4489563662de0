/*
 * Click handler bound to a single fans-list row; it holds that row's user and asks the owning
 * adapter to open the user's detail screen using the adapter's context.
 */
package com.cn21.vgo.adapter;

import android.view.View;

import com.cn21.vgo.entity.UserInfoTable.UserInfoData;

class FansItemClickListener implements View.OnClickListener {

        final FansListAdapter adapter;
        final UserInfoData user;

        FansItemClickListener(FansListAdapter adapter, UserInfoData userInfoData) {
            super();
            this.adapter = adapter;
            this.user = userInfoData;
        }

        @Override
        public void onClick(View v) {
            adapter.openUserDetail(adapter.context, user);
        }

    }
