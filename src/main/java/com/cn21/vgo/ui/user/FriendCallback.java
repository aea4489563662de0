package com.cn21.vgo.ui.user;

import android.view.View;

import com.cn21.vgo.adapter.FansAttentionAdapter;

/**
 * Called after a joined contact was followed and added to the attention list, so that list's
 * heading shows.
 */
class FriendCallback implements FansAttentionAdapter.AttentionListener {
    
    private final ContactActivity contactActivity;

    FriendCallback(ContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onAttentionChanged() {
        contactActivity.attentionTipView.setVisibility(View.VISIBLE);
    }
}
