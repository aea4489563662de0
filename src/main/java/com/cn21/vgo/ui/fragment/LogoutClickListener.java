/*
 * Logs the user out from the popup. It stops the traffic service, wipes stored preferences and ad
 * records, finishes the current screen and opens the login screen.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.service.SmartPipeService;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.util.AdPrefs;
import com.cn21.vgo.util.NetworkStateUtils;
import com.cn21.vgoshixin.R;

class LogoutClickListener implements View.OnClickListener {

    final UserFragment fragment;

    LogoutClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only a view whose id is 0 triggers logout; any other id does nothing.
            case 0:
                VGOApplication.showToast(fragment.getActivity(), R.string.stid_logout);
                // 退出登陆取消智能流量服务
                fragment.getActivity().stopService(new Intent(fragment.getActivity(), SmartPipeService.class));
                NetworkStateUtils.setCallback(null);
                // Clears every key in the app preferences, including the token and user id that
                // other screens read.
                fragment.prefs.edit().clear().commit();
                fragment.popupMenu.dismiss();
                // finish only schedules the activity's end, so openActivity below can still start
                // the login screen from it.
                fragment.getActivity().finish();
                AdPrefs.setShowVideoListBanner(true);
                AdPrefs.clearAdRecords();
                // 打开登录页面
                fragment.openActivity(VgoLoginActivity.class);
                break;
        }
    }
}
