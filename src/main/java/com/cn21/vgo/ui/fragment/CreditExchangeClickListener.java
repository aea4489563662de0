/*
 * Handles a tap on the integration area by opening the credit exchange page in EventsActivity.
 * When the user has a stored token, it appends a signed access-token query to the page address.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.ui.EventsActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.UrlSigner;
import com.cn21.vgoshixin.R;

class CreditExchangeClickListener implements View.OnClickListener {

    final UserFragment fragment;

    CreditExchangeClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        VGOApplication.showToast(fragment.getActivity(), R.string.stid_exchange_integration_page);
        String accessToken = fragment.prefs.getString("accessToken", null);
        String exchangeUrl = "https://app.example/api/v1/activity/creditExchange.do?";
        // With no stored token, or if signing throws, the page opens at the base address with no
        // query.
        if (!TextUtils.isEmpty(accessToken)) {
            try {
                exchangeUrl = exchangeUrl
                        + UrlSigner.sign("accessToken="
                        + accessToken);
            } catch (Exception e) {
            }
        }
        // The cast below needs the host activity to be a BaseActivity, which provides the
        // slide-left transition.
        Intent intent = new Intent(fragment.getActivity(), EventsActivity.class);
        intent.putExtra("url", exchangeUrl);
        ((BaseActivity) fragment.getActivity()).startActivitySlideLeft(intent);
    }
}
