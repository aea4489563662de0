/*
 * Last page of the guide. Its button records that the guide has been completed and moves on to a
 * login screen. Tapping the button commits "guide" = false to AppPreferences before leaving. It
 * then opens QuickLoginActivity when the device type is 2 and a network is available, and
 * VgoLoginActivity in every other case. Finally it finishes the hosting activity.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.cn21.vgo.ui.QuickLoginActivity;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseFragment;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgoshixin.R;

public class GuideEndFragment extends BaseFragment implements OnClickListener {

    private View contentView;
    private Button endButton;

    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createContent(inflater, container, savedInstanceState);
        return contentView;
    }

    private void createContent(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.activity_guide_end,
                container, false);
        endButton = (Button) contentView.findViewById(R.id.btn_guide_end);
        endButton.setOnClickListener(this);

        // prefs is set only when the view is created, so onClick relies on createContent having
        // run first.
        prefs = AppPreferences.getPrefs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_end:
                // commit writes synchronously, so the flag is stored before the activity is
                // finished.
                prefs.edit().putBoolean("guide", false)
                    .commit();
                openNextScreen();
                break;
            default:
                break;
        }
    }

    private void openNextScreen() {
        Intent intent = new Intent();
        if (DeviceUtils.getDeviceType(getActivity()) == 2
                && NetworkUtils.isNetworkAvailable(getActivity())) {
            intent.setClass(getActivity(), QuickLoginActivity.class);
        } else {
            intent.setClass(getActivity(), VgoLoginActivity.class);
        }
        startActivitySlideLeft(intent);
        // Finishing the host activity removes the guide from the back stack once the login screen
        // opens.
        getActivity().finish();
    }

}
