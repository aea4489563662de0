/*
 * Updates ContactActivity's three contact sections on the handler's thread, depending on the
 * message code. MSG_CODE_EMPTY shows the empty state. MSG_CODE_DELETE clears each adapter and
 * reloads the full joinedFriends, localContacts and relatedFriends lists. MSG_CODE_SEARCH loads
 * the filtered groups that ContactSearchWatcher built. In both list cases a section's tip view is
 * visible only when its list is non-null and non-empty; any other code is ignored.
 */
package com.cn21.vgo.ui.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ContactUpdateHandler extends Handler {
    /**
     * These are the Message.what values handleMessage switches on; the watcher sends the last two.
     */
    public static final int MSG_CODE_EMPTY = 0;
    public static final int MSG_CODE_DELETE = 1;
    public static final int MSG_CODE_SEARCH = 2;

    private final ContactActivity contactActivity;

    ContactUpdateHandler(ContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CODE_EMPTY:
                contactActivity.showEmptyState();
                break;
            case MSG_CODE_DELETE: // 清空adapter后恢复全部数据
                // 联播人
                contactActivity.joinAdapter.clear();
                // A null or empty source list leaves the freshly cleared adapter empty and hides
                // that section's tip.
                if (contactActivity.joinedFriends != null && contactActivity.joinedFriends.size() > 0) {
                    contactActivity.joinAdapter.setData(contactActivity.joinedFriends);
                    contactActivity.joinTipView.setVisibility(View.VISIBLE);
                }else{
                	contactActivity.joinTipView.setVisibility(View.GONE);
                }

                // 手机联系人
                contactActivity.contactAdapter.clear();
                if (contactActivity.localContacts != null && contactActivity.localContacts.size() > 0) {
                    contactActivity.contactAdapter.setData(contactActivity.localContacts);
                    contactActivity.contactTipView.setVisibility(View.VISIBLE);
                }else{
                	contactActivity.contactTipView.setVisibility(View.GONE);
                }

                // 关注好友
                contactActivity.attentionAdapter.clear();
                if (contactActivity.relatedFriends != null && contactActivity.relatedFriends.size() > 0) {
                    contactActivity.attentionAdapter.setData(contactActivity.relatedFriends);
                    contactActivity.attentionTipView.setVisibility(View.VISIBLE);
                }else{
                	contactActivity.attentionTipView.setVisibility(View.GONE);
                }

                break;
            // This branch does not clear the adapters; it relies on ContactSearchWatcher clearing
            // them before sending, so a group without matches keeps an empty adapter.
            case MSG_CODE_SEARCH: // 搜索结果
                // The groups map to sections as the watcher filled them: Four to joinAdapter, Six
                // to attentionAdapter and Two to contactAdapter.
                if (contactActivity.contactsGroupFour != null && contactActivity.contactsGroupFour.size() > 0) {
                    contactActivity.joinAdapter.setData(contactActivity.contactsGroupFour);
                    contactActivity.joinTipView.setVisibility(View.VISIBLE);
                }else{
                	contactActivity.joinTipView.setVisibility(View.GONE);
                }

                if (contactActivity.contactsGroupSix != null && contactActivity.contactsGroupSix.size() > 0) {
                    contactActivity.attentionAdapter.setData(contactActivity.contactsGroupSix);
                    contactActivity.attentionTipView.setVisibility(View.VISIBLE);
                }else{
                	contactActivity.attentionTipView.setVisibility(View.GONE);
                }

                if (contactActivity.contactsGroupTwo != null && contactActivity.contactsGroupTwo.size() > 0) {
                    contactActivity.contactAdapter.setData(contactActivity.contactsGroupTwo);
                    contactActivity.contactTipView.setVisibility(View.VISIBLE);
                }else{
                	contactActivity.contactTipView.setVisibility(View.GONE);
                }

                break;
        }
    }
}
