/*
 * Handles taps in a search result row. Tapping the row opens that user's profile screen, while
 * tapping a button inside it starts a new search by the user's nickname.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.ui.user.PersonalActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgoshixin.R;

class UserItemClickListener implements View.OnClickListener {

    final SearchUserFragment fragment;

    UserItemClickListener(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof Button)) {
            // Row views carry their data under the item layout id as a tag key; buttons carry it
            // as the plain tag, read in the else branch.
            UserInfoTable.UserInfoData data = (UserInfoTable.UserInfoData) v
                    .getTag(R.layout.item_search_result_user);

            // jump to personal space
            String userId = AppPrefs.getPrefs().getString("userId", "");

            Intent intent;
            // The signed-in user's own result opens PersonalActivity; any other result, or a row
            // without data, opens SelectedDetailedActivity. userId defaults to an empty string, so
            // equals is never called on null.
            if (data != null && userId.equals(data.getId())) {
                intent = new Intent(fragment.getActivity(), PersonalActivity.class);
            } else {
                intent = new Intent(fragment.getActivity(), SelectedDetailedActivity.class);
            }
            fragment.startActivity(intent.putExtra("extra_data", data));

        } else {
            UserInfoTable.UserInfoData data = (UserInfoTable.UserInfoData) v.getTag();
            // A button without data does nothing.
            if (data != null) {
                fragment.startSearch(data.getUserNickName());
            }
        }
    }
}
