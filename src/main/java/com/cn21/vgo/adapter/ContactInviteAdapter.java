/*
 * Lists phone contacts as rows showing a name and a phone number. When invite buttons are enabled,
 * tapping a row's button opens an SMS app addressed to that contact, with an invitation text
 * filled in. The sender's nickname and invite code are read from preferences once, in the
 * constructor, and formatted into a string-resource template when a button is clicked. A
 * preference change therefore does not reach an adapter that already exists. getView stores each
 * row's contact in its button tag, and onClick reads the contact back from there to build the
 * message.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cn21.vgo.db.table.TableContact;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通讯录邀请朋友
 */
public class ContactInviteAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Backing list. setData replaces its contents, addContacts appends to it, and getItem indexes
     * it by position.
     */
    private List<TableContact.Contact> contacts = new ArrayList<TableContact.Contact>();
    private Context context;
    private boolean showInviteButton;
    private String nickName;
    private String inviteCode;
    private String inviteSmsTemplate;

    public ContactInviteAdapter(Context context, boolean showInviteButton) {
        this.context = context;
        this.showInviteButton = showInviteButton;
        // Both values fall back to an empty string when nothing is stored, so the message then has
        // blank slots instead of failing.
        nickName = AppPrefs.getPrefs().getString("nickName", "");
        inviteCode = AppPrefs.getPrefs().getString("inviteCode", "");
        // The template takes nickName and then inviteCode as its two format arguments, in that
        // order; sendInviteSms fills them.
        inviteSmsTemplate = this.context.getString(R.string.invite_friends_by_sms);
    }

    public void setShowInviteButton(boolean showInviteButton) {
        this.showInviteButton = showInviteButton;
        // Every row must be rebound because getView reads this flag for each row. Rows already on
        // screen keep their old button state until they are redrawn.
        notifyDataSetChanged();
    }

    public void addContacts(Collection<TableContact.Contact> list) {
        contacts.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        contacts.clear();
        notifyDataSetChanged();
    }

    /**
     * Clearing first makes the result exactly the given list. addContacts then notifies observers
     * once.
     */
    public void setData(List<TableContact.Contact> list) {
        contacts.clear();
        addContacts(list);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated once and its subviews are cached in a ViewHolder stored as the
        // view's tag, so recycled rows skip findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.item_contact, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_contact_name);
            holder.signatureView = (TextView) convertView.findViewById(R.id.tv_item_contact_signature);
            holder.attentionButton = (Button) convertView.findViewById(R.id.btn_item_fans_pay_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(contacts.get(position).getName());
        // The second text line shows the contact's phone number.
        holder.signatureView.setText(contacts.get(position).getPhone());
        // When showInviteButton is false, the button is hidden so a recycled row does not keep an
        // earlier visible state.
        if (showInviteButton) {
            holder.attentionButton.setVisibility(View.VISIBLE);
            // The tag carries the contact to onClick. It is rewritten on every bind, so a recycled
            // button always points at its current row.
            holder.attentionButton.setTag(contacts.get(position));
            holder.attentionButton.setOnClickListener(this);
        } else {
            holder.attentionButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // This cast relies on getView having tagged the button with a Contact.
        sendInviteSms((TableContact.Contact) v.getTag());
    }

    private void sendInviteSms(TableContact.Contact contact) {
        String message = String.format(inviteSmsTemplate, nickName, inviteCode);
        // 发送短信
        Uri sendTo = Uri.parse("smsto:" + contact.getPhone());
        Intent it = new Intent(Intent.ACTION_SENDTO, sendTo);
        it.putExtra("sms_body", message);
        // The adapter's context should be an Activity, because Android rejects starting an
        // activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(it);
    }

    private class ViewHolder {
        TextView nameView;
        TextView signatureView;
        Button attentionButton;
    }
}
