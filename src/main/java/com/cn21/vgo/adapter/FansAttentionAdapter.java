/*
 * Shows phone contacts who are registered users, each with a follow button whose text and
 * clickability come from the contact's relationship flag. Tapping the button sends a
 * FriendshipCreateRequest carrying eventTag and shows a progress dialog. onEventMainThread then
 * handles the FriendshipCreateEvent whose tag matches. On success, the contact is marked as
 * followed in memory and in the contact table, added to parentAdapter, and removed from this
 * adapter's list, so it moves from this list to the parent's. A successful token refresh resends
 * the request, while a failed refresh clears preferences and sends the user to the login screen.
 */
package com.cn21.vgo.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.req.PersonIndexReq;
import com.cn21.vgo.db.table.TableContact;
import com.cn21.vgo.db.table.TableContact.Contact;
import com.cn21.vgo.request.FriendshipCreateRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.FansItem;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 联系人数据
 */
public class FansAttentionAdapter extends BaseListAdapter  implements View.OnClickListener {
	
	private List<Contact> contacts = new ArrayList<Contact>();
	private Context context;
	private SharedPreferences prefs;
	
	/**
	 * Optional. It is called after a successful follow, but only when parentAdapter is set.
	 */
	private AttentionListener attentionListener;
	
	/**
	 * Receives each contact once it has been followed. attention shows an error toast and sends
	 * nothing when this is null.
	 */
	private FansAttentionAdapter parentAdapter;
	
	private String eventTag;
	
	/**
	 * The contact of the latest click. The event handler reads it to update state, and the
	 * token-refresh retry reads it to resend the request.
	 */
	private Contact selectedContact;
	
	private TableContact contactTable ;

	public FansAttentionAdapter(Context context, FansAttentionAdapter parentAdapter) {
		this.context = context;
		prefs = AppPrefs.getPrefs();
		this.parentAdapter = parentAdapter;
	}
	
	public void addContacts(Collection<Contact> list){
		contacts.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addContact(Contact contact) {
		contacts.add(contact);
		notifyDataSetChanged();
	}
	
	public void clear(){
		contacts.clear();
		notifyDataSetChanged();
	}
	
	public void setData(List<Contact> list){
		contacts.clear();
		addContacts(list);
	}
	
	public void setListener(AttentionListener listener){
		this.attentionListener = listener;
	}
	
	public List<Contact> getContacts(){
		return contacts;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansItem item = null;
		if(convertView == null) {
			item = new FansItem(context);
			convertView = item;
		} else {
			item = (FansItem)convertView;
		}

		final TableContact.Contact contact = contacts.get(position);
		item.nameView.setText(contact.getUserName());
		item.signatureView.setText("手机联系人 ："+contact.getName());
		item.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
		item.avatarView.setImageUrl(contact.getUserIcon(), VolleyFactory.createBatchImageLoader(context));
		item.payAttentionButton.setTag(contact);
		item.payAttentionButton.setOnClickListener(this);
		// Flags 1 and 3 show a hook and make the button unclickable. Any other value shows the
		// follow text with a plus and makes the button clickable again, which also resets a
		// recycled row.
		switch (contact.getRelationshipFlag()) {
		case 1:// 已关注
			item.payAttentionButton.setClickable(false);
			item.setAttentionTextAndDrawable(R.string.already_attention, R.drawable.red_hook);
			break;
		case 3:// 互相关注
			item.setAttentionTextAndDrawable(R.string.attention_each_other, R.drawable.red_hook);
			item.payAttentionButton.setClickable(false);
			break;
		default:
			item.payAttentionButton.setClickable(true);
			item.setAttentionTextAndDrawable(R.string.attention, R.drawable.red_plus);
			break;
		} 
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the follow button is handled, identified by its view id.
		switch (v.getId()) {
		case R.id.btn_item_fans_pay_attention:// 关注
			attention((Contact)v.getTag());
			break;
		}
	}
	
	public void setEventTag(String eventTag) {
		// The class name is prefixed to the given suffix, so passing A yields
		// com.cn21.vgo.adapter.FansAttentionAdapterA. onEventMainThread compares incoming events
		// against this value.
		this.eventTag = this.getClass().getName()+eventTag;
	}

	private void attention(Contact contact) {
		selectedContact = contact;
		// A null contact, a row id of zero or less, or a missing parentAdapter stops here with a
		// toast, and no request is sent.
		if(contact ==null || contact.getRowId()<=0|| parentAdapter==null ){
			Toast.makeText(context, "联系人数据为空", Toast.LENGTH_LONG).show();
			return;
		}
		// The contact's row id is sent as the target user id, together with the stored access
		// token, which is empty if none is stored.
		PersonIndexReq indexReq = new PersonIndexReq(prefs.getString("accessToken", ""));
		indexReq.setUserId(String.valueOf(contact.getRowId()));

		// The adapter is passed in as the request's first argument, and eventTag becomes the
		// receiver name that the reply is later matched against.
		FriendshipCreateRequest request = new FriendshipCreateRequest(  this , indexReq.toString());
		request.setReceiverName(eventTag);

		VolleyFactory.getRequestQueue(context).add(request);
		showDialog(context,getStringRes(context, R.string.attenting_user), false);
	}
	
	public static interface AttentionListener {
		 public void onAttentionChanged();
	}
	
	public void onEventMainThread(FriendshipCreateRequest.FriendshipCreateEvent event){

		if(event.isForTag(eventTag)){
			// Whether a dialog was showing decides whether a toast is shown; without a dialog,
			// success and failure pass with no message.
			boolean dialogShowing = progressDialog != null;
			dismissDialog();
			String failMsg = getStringRes(context, R.string.attention_fail);
			String successMsg = getStringRes(context, R.string.attention_success);
			if (!dialogShowing || event.error == null) {
				// 处理业务结果
				if(event.result.result == 0){
					if(dialogShowing) showToast(context, successMsg);
					//把联系人修改为已关注
					selectedContact.setRelationshipFlag(1);
					
					// The database row with this contactId gets relationshipFlag 1 and the current
					// icon, so the followed state is kept in the contact table.
					contactTable = new TableContact();
					ContentValues values = new ContentValues();
					values.put("relationshipFlag", 1);
					values.put("userIcon", selectedContact.getUserIcon());
					String[] args = {selectedContact.getContactId()};
					contactTable.update3(values , "contactId = ? ", args);

					if(parentAdapter!=null){
						parentAdapter.addContact(selectedContact);
						
						if(attentionListener!=null) attentionListener.onAttentionChanged();
					}
					
					// The first contact with the same contactId is removed. The match is made by
					// id rather than by list position.
					for(int i= 0;i<contacts.size();i++){
						if(contacts.get(i).getContactId().equals(selectedContact.getContactId())){
							contacts.remove(i);
							break;
						}
					}
					notifyDataSetChanged();
				} else {
					// 关注失败
					if(dialogShowing) showToast(context, TextUtils.isEmpty(event.result.msg)?failMsg : event.result.msg);
				}
			} else {
				if(event.error instanceof GetAccessTokenSuccess){
					// After a successful token refresh, the same request is sent again for
					// selectedContact.
					attention(selectedContact);
				} else if(event.error instanceof GetAccessTokenFailed){
					// 重新登录
					showToast(context, context.getString(R.string.relogin));
					Intent intent = new Intent(context , VgoLoginActivity.class);
					context.startActivity(intent);
					// Clearing preferences also removes the stored access token. Then every
					// activity except the login screen is finished.
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
				} else {
					// 其他错误，关注失败
					if(dialogShowing) showToast(context, failMsg);
				}
			}
		}
		
	}
}
