/*
 * Shows a list of users as FansItem rows with an avatar, name, intro and a follow button whose
 * text follows each user's relationship flag. Clicking the button stores the user in selectedUser
 * and sends a follow or unfollow request through the Volley queue behind a progress dialog. The
 * matching onEventMainThread handler, filtered by the "videolist_att" receiver name, then retries,
 * sends the user to login, or updates the user's flag and follower count in the list. selectedUser
 * and the base class's progressDialog link each click to its later event.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.PersonIndexReq;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.UserInfoTable.UserInfoData;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.request.FriendshipCreateRequest;
import com.cn21.vgo.request.FriendshipDestroyRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.ResponseHelper;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.FansItem;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FansListAdapter2 extends BaseListAdapter implements View.OnClickListener {

	/**
	 * Package-visible so FansFollowClickListener can read a row's user by position.
	 */
	List<UserInfoData> users = new ArrayList<UserInfoData>();

	Context context;

	/**
	 * User from the last follow button click, reused when a request is retried after a token
	 * refresh.
	 */
	private UserInfoTable.UserInfoData selectedUser;

	private SharedPreferences prefs;

	public FansListAdapter2(Context context) {
		this.context = context;
		prefs = AppPrefs.getPrefs();
	}

	public void addUsers(Collection<UserInfoData> otherUsers) {
		users.addAll(otherUsers);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list; rows change at the next notifyDataSetChanged, such as from
	 * addUsers.
	 */
	public void clearUsers() {
		users.clear();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	public List<UserInfoData> getUsers() {
		return users;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansItem item;
		if (convertView == null) {
			item = new FansItem(context);
			convertView = item;
		} else {
			item = (FansItem) convertView;
		}

		item.nameView.setText(users.get(position).getUserNickName());
		item.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
		// The default image is set before the URL so a recycled row shows the default avatar, not
		// the previous user's, while loading.
		item.avatarView.setImageUrl(users.get(position).getUserIcon(), VolleyFactory.createBatchImageLoader(context));

		bindAttentionButton(position, convertView, item);

		item.signatureView.setText(users.get(position).getIntro());
		// The row's user is tagged on the button so the shared onClick can tell which user was
		// tapped.
		item.payAttentionButton.setOnClickListener(this);
		item.payAttentionButton.setTag(users.get(position));

        item.setOnClickListener(new FansFollowClickListener(this, position));
		return convertView;
	}

	private void bindAttentionButton(int position, View convertView, FansItem item) {
		// Flags 1 and 3 show cancel-attention; 2, -1 and any other value show attention with the
		// red plus.
		switch (users.get(position).getRelationshipFlag()) {
		case 1:
		case 3:
			item.setAttentionTextAndDrawable(R.string.cancel_my_attention, 0);
			break;
		case 2:
		case -1:
		default:
			item.setAttentionTextAndDrawable(R.string.attention, R.drawable.red_plus);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_item_fans_pay_attention:
			selectedUser = (UserInfoData) v.getTag();
			// Flags 2 and -1 send a follow; every other flag sends an unfollow.
			if (selectedUser.getRelationshipFlag() == 2 || selectedUser.getRelationshipFlag() == -1) {//显示关注
				followUser(selectedUser);
			} else {//显示取消关注
				unfollowUser(selectedUser);
			}
			break;
		}
	}

	private void followUser(UserInfoData userData) {
		// The access token is read from prefs on every request, so a retry uses whatever token is
		// stored at that point.
		PersonIndexReq req = new PersonIndexReq(prefs.getString("accessToken", ""));
		req.setUserId(userData.getId());
		FriendshipCreateRequest request = new FriendshipCreateRequest(this, req.toString());
		// The event handlers match this receiver name to keep only this adapter's responses, and
		// use the target id to find the user again.
		request.setReceiverName("videolist_att");
		request.setTargetId(userData.getId());
		VolleyFactory.getRequestQueue(context).add(request);
		showDialog(context, getStringRes(context, R.string.attenting_user), false);
	}

	public void onEventMainThread(FriendshipCreateRequest.FriendshipCreateEvent event) {
		if (event.isForTag("videolist_att")) {
			// Read before dismissDialog runs, so error handling, retries and toasts happen only
			// when this adapter was waiting on the request.
			boolean isProgressDialogShowing = progressDialog != null;
			dismissDialog();
			String failString = getStringRes(context, R.string.attention_fail);
			String successString = getStringRes(context, R.string.attention_success);
			if (isProgressDialogShowing && event.error != null) {
				if (event.error instanceof GetAccessTokenSuccess) {//如果是获取Token成功则重新发起请求
					// The retry follows again only if the user still has flag 2 or -1; otherwise
					// the event ends without a toast.
					if (selectedUser != null) {
						if (selectedUser.getRelationshipFlag() == 2 || selectedUser.getRelationshipFlag() == -1) {//显示关注
							followUser(selectedUser);
						}
					}
					return;
				} else if (event.error instanceof GetAccessTokenFailed) {//如果是获取Token失败则需要重新登录
					showToast(context, context.getString(R.string.relogin));
					Intent loginIntent = new Intent(context,VgoLoginActivity.class);
					context.startActivity(loginIntent);
					// After the login screen is started, all stored prefs are cleared and every
					// activity except the login one is finished.
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
					return;
				}
			}
			if (checkResult(event.error, event.result, isProgressDialogShowing, failString, successString)) {
				String userId = event.targetId;
				boolean changed = false;
				// The first user whose id matches the target gets flag 1 and an updated follower
				// count, e.g. flag 2 with 10 followers becomes flag 1 with the count from
				// Video.updateFollowerNum(10, 1).
				for(UserInfoData userInfo : users){
					if(userInfo.getId().equals(userId)){
						userInfo.setRelationshipFlag(1);
						changed = true;
						userInfo.setFollowerNum(Video.updateFollowerNum(userInfo.getFollowerNum(), 1));
						break;
					}
				}
				if(changed){
					notifyDataSetChanged();//数据改变时需要刷新
				}
			}
		}
	}

	private void unfollowUser(UserInfoData userData) {
		PersonIndexReq req = new PersonIndexReq(prefs.getString("accessToken", ""));
		req.setUserId(userData.getId());
		FriendshipDestroyRequest request = new FriendshipDestroyRequest(this, req.toString());
		request.setReceiverName("videolist_att");
		request.setTargetId(userData.getId());
		VolleyFactory.getRequestQueue(context).add(request);
		showDialog(context, getStringRes(context, R.string.cancel_attention), false);
	}

	public void onEventMainThread(FriendshipDestroyRequest.FriendshipDestroyEvent event) {
		if (event.isForTag("videolist_att")) {
			boolean isProgressDialogShowing = progressDialog != null;
			dismissDialog();
			String failString = getStringRes(context, R.string.cancel_attention_fail);
			String successString = getStringRes(context, R.string.cancel_attention_success);
			if (isProgressDialogShowing && event.error != null) {//取消关注时报出错误
				if (event.error instanceof GetAccessTokenSuccess) {//如果是获取Token成功则重新发起请求
					// Retries the unfollow for selectedUser without rechecking its flag, unlike
					// the follow path.
					unfollowUser(selectedUser);
					return;
				}else if (event.error instanceof GetAccessTokenFailed) {//如果是获取Token失败则需要重新登录
					showToast(context, context.getString(R.string.relogin));
					Intent loginIntent = new Intent(context,VgoLoginActivity.class);
					context.startActivity(loginIntent);
					AppPrefs.getPrefs().edit().clear().commit();
					VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
					return;
				}
			}
			if (checkResult(event.error, event.result, isProgressDialogShowing, failString, successString)) {
				String userId = event.targetId;
				boolean changed = false;
				for(UserInfoData userInfo: users){
					if(userInfo.getId().equals(userId)){
						// A successful unfollow sets flag -1, which the button shows as attention
						// again, and updates the follower count with -1 through
						// Video.updateFollowerNum.
						userInfo.setRelationshipFlag(-1);
						changed = true;
						userInfo.setFollowerNum(Video.updateFollowerNum(userInfo.getFollowerNum(), -1));
						break;
					}
				}
				if(changed){
					notifyDataSetChanged();//数据改变时需要刷新
				}
			}
		}
	}

    /**
     * Returns false after printing any error and toasting the fail text, but only toasts when the
     * dialog was showing; with no error, ResponseHelper.handleResult judges the result.
     */
    private boolean checkResult(Exception error, BaseResult result, boolean showProgress, String failString, String successString) {
        if (error != null) {
            error.printStackTrace();
            if (showProgress) {
                showToast(context, failString);
            }
            return false;
        } else {
            return ResponseHelper.handleResult(context, result, showProgress, failString, successString);
        }
    }
}
