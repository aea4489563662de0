/*
 * Filters the contact screen's three lists by the search text after each edit and hands the result
 * to the activity's handler. An empty query sends MSG_CODE_DELETE so ContactUpdateHandler restores
 * the full lists. Otherwise the name matches go into contactsGroupFour, contactsGroupTwo and
 * contactsGroupSix, and MSG_CODE_SEARCH is sent. The watcher and handler share state only through
 * these ContactActivity fields, which the handler reads when the message is handled.
 */
package com.cn21.vgo.ui.user;

import android.text.Editable;
import android.text.TextWatcher;

import com.cn21.vgo.db.table.TableContact.Contact;
import com.cn21.vgo.util.StringUtils;

import java.util.ArrayList;

class ContactSearchWatcher implements TextWatcher {
    
    private final ContactActivity contactActivity;

    ContactSearchWatcher(ContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable variable) {
        // The text is read from nameSearchInput rather than from the Editable argument and then
        // trimmed, so " ab " searches for "ab" and whitespace alone counts as empty.
        contactActivity.tipText = contactActivity.nameSearchInput.getText().toString().trim();

        if (StringUtils.isEmpty(contactActivity.tipText)) {
            // 搜索内容为空，发送消息恢复adapter中的全部数据
            contactActivity.handler.sendEmptyMessage(ContactUpdateHandler.MSG_CODE_DELETE);
            return;
        }

        // New lists on every search mean no matches from an earlier query remain when the handler
        // reads these fields.
        contactActivity.contactsGroupTwo = new ArrayList<Contact>();
        contactActivity.contactsGroupFour = new ArrayList<Contact>();
        contactActivity.contactsGroupSix = new ArrayList<Contact>();

        // The adapters are cleared here because the MSG_CODE_SEARCH branch only sets data for
        // groups that have matches, so a group with none must already be empty.
        contactActivity.joinAdapter.clear();
        contactActivity.attentionAdapter.clear();
        contactActivity.contactAdapter.clear();

        for (int i = 0; i < contactActivity.joinedFriends.size(); i++) {
            // This is a case-sensitive substring test, so "an" matches "Zhang" but "AN" does not.
            if (contactActivity.joinedFriends.get(i).getName().contains(contactActivity.tipText)) {
                contactActivity.contactsGroupFour.add(contactActivity.joinedFriends.get(i));
            }
        }
        for (int i = 0; i < contactActivity.localContacts.size(); i++) {
            if (contactActivity.localContacts.get(i).getName().contains(contactActivity.tipText)) {
                contactActivity.contactsGroupTwo.add(contactActivity.localContacts.get(i));
            }
        }
        for (int i = 0; i < contactActivity.relatedFriends.size(); i++) {
            if (contactActivity.relatedFriends.get(i).getName().contains(contactActivity.tipText)) {
                contactActivity.contactsGroupSix.add(contactActivity.relatedFriends.get(i));
            }
        }
        contactActivity.handler.sendEmptyMessage(ContactUpdateHandler.MSG_CODE_SEARCH);
    }

}
