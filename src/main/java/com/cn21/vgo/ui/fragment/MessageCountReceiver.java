/*
 * Reacts to message-count broadcasts for the home fragment. An intent with the "ln" extra asks the
 * fragment to recount its messages. One with "cln" clears the count in memory and in the stored
 * preferences, and hides the badge.
 */
package com.cn21.vgo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cn21.vgo.util.PushPreferences;

class MessageCountReceiver extends BroadcastReceiver {
	MessageCountReceiver(HomeFragment fragment) {
		this.fragment = fragment;
	}

	final HomeFragment fragment;

	@Override
	public void onReceive(Context context, Intent intent) {
		// "ln" is checked first, so an intent that carries both extras only triggers the recount.
		if (intent != null && intent.hasExtra("ln")) {
			fragment.updateMessageCount();
		} else if (intent != null && intent.hasExtra("cln")) {
			// The in-memory count, the stored "msg_count" entry and the badge view are all reset
			// together, so they stay in step.
			fragment.messageCount = 0;
			PushPreferences
					.getPreferences().edit().remove("msg_count").commit();

			fragment.messageCountView.setVisibility(View.GONE);
		}
	}
}
