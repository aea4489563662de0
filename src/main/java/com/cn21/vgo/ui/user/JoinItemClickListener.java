package com.cn21.vgo.ui.user;

import android.view.View;
import android.widget.AdapterView;

import com.cn21.vgo.db.table.TableContact;
import com.cn21.vgo.entity.UserInfoTable;

/**
 * Opens the profile of the tapped contact in the join or attention list. The contact's row id is
 * the user's id, and the other fields are the ones the contact sync stored.
 */
class JoinItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    
    private final ContactActivity contactActivity;

    JoinItemClickListener(ContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TableContact.Contact contact = (TableContact.Contact) parent.getItemAtPosition(position);
        UserInfoTable.UserInfoData user = new UserInfoTable.UserInfoData();
        user.setId(String.valueOf(contact.getRowId()));
        user.setUserNickName(contact.getUserName());
        user.setUserIcon(contact.getUserIcon());
        user.setProvince(contact.getProvince());
        user.setCity(contact.getCity());
        user.setIntro(contact.getIntro());
        user.setFollowNum(contact.getFollowNum());
        user.setFollowerNum(contact.getFollowerNum());
        user.setVideoNum(contact.getVideoNum());
        user.setTransmitNum(contact.getTransmitNum());
        user.setReviewNum(contact.getReviewNum());
        user.setRelationshipFlag(contact.getRelationshipFlag());
        contactActivity.openUserDetail(user);
    }
}
