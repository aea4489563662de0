/*
 * Backs a list of users in which each row shows a name, avatar, intro and a follow button, and
 * clicking that button cancels following the user over the network. getView fills rows from users
 * and tags each button with its user. onClick stores that user in selectedUser and sends a
 * FriendshipDestroyRequest tagged "videolist_att". The reply arrives at onEventMainThread, which
 * retries after a token refresh, sends the user to login, or on success drops the matching row and
 * posts EmptyListEvent once the list is empty.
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
import com.cn21.vgo.request.FriendshipDestroyRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.user.PayAttentionActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.ResponseHelper;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.FansItem;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 功 能: 粉丝,关注列表适配器
 */
public class FansAdapter extends BaseListAdapter implements View.OnClickListener {
    /**
     * Rows in display order; getUsers() returns this same list, so changes made through it are not
     * followed by notifyDataSetChanged().
     */
    List<UserInfoTable.UserInfoData> users = new ArrayList<>();
	Context context;
	private SharedPreferences prefs;
	/**
	 * User of the most recent button click, kept so the request can be resent for the same user
	 * when the reply reports a refreshed access token.
	 */
	private UserInfoTable.UserInfoData selectedUser;

	public FansAdapter(Context c) {
		context = c;
		prefs = AppPrefs.getPrefs();
	}

	public void addUsers(Collection<UserInfoTable.UserInfoData> data) {
        users.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifyDataSetChanged(); the list refreshes on the next addUsers() call.
     */
    public void clearData() {
        users.clear();
    }
    
	@Override
	public int getCount() {
		return users.size();
	}

    public List<UserInfoTable.UserInfoData> getUsers() {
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
		FansItem fansItem;
		// A view passed back by the list is reused and cast to FansItem, so only rows created here
		// may be recycled into this adapter.
		if (convertView == null) {
			fansItem = new FansItem(context);
			convertView = fansItem;
		} else {
			fansItem = (FansItem) convertView;
		}
		
		// Falls back to the account name when the nickname is empty.
		if (!StringUtils.isEmpty(users.get(position).getUserNickName())) {
			fansItem.nameView.setText(users.get(position).getUserNickName());
        } else {
        	fansItem.nameView.setText(users.get(position).getAccountName());
        }

        fansItem.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
        fansItem.avatarView.setImageUrl(users.get(position).getUserIcon(), VolleyFactory.createBatchImageLoader(context));
        updateAttentionButton(position, convertView, fansItem);
        fansItem.signatureView.setText(users.get(position).getIntro());
		fansItem.payAttentionButton.setOnClickListener(this);
        // The tag carries the row's user to onClick, because one listener, this adapter, is shared
        // by every row's button.
        fansItem.payAttentionButton.setTag(users.get(position));
        fansItem.setOnClickListener(new ItemClickListener(this, position));
		return convertView;
	}
    /**
     * 更新列表中的关注按钮和相应的提示文字
     *
     * @param position 列表position
     */
    private void updateAttentionButton(int position, View convertView, FansItem fansItem) {
        // Flags 1 and 3 show the cancel text with no icon, and 2 shows the follow text with the
        // red plus; any other flag leaves the button as it was, which on a reused row is the
        // previous row's state.
        switch (users.get(position).getRelationshipFlag()) {
            case 1:
            case 3:
                fansItem.setAttentionTextAndDrawable(R.string.cancel_my_attention, 0);
                break;
            case 2:
                fansItem.setAttentionTextAndDrawable(R.string.attention, R.drawable.red_plus);
                break;
        }
    }
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            // Only the follow button is handled here; clicks on the row itself go to
            // ItemClickListener.
            case R.id.btn_item_fans_pay_attention:
                UserInfoTable.UserInfoData user = (UserInfoTable.UserInfoData) v.getTag();
                selectedUser = user;
                cancelAttention(user);
                break;
            default:
                break;
        }
	}
    /**
     * 调接口取消关注用户
     */
    private void cancelAttention(UserInfoTable.UserInfoData user) {
        if (user == null) {
            showToast(context, "用户信息为空");
            return;
        }
        // The token is read from preferences at send time rather than cached, so each call,
        // including a retry, uses whatever is stored then; a missing key sends an empty token.
        PersonIndexReq req = new PersonIndexReq(prefs.getString("accessToken", ""));
        req.setUserId(user.getId());
        FriendshipDestroyRequest request = new FriendshipDestroyRequest(this, req.toString());
        // The receiver name is the tag onEventMainThread checks, and the target id is how it finds
        // the row to remove.
        request.setReceiverName("videolist_att");
        request.setTargetId(user.getId());
        VolleyFactory.getRequestQueue(context).add(request);
        // Whether this dialog exists is what onEventMainThread later reads to decide whether to
        // show messages and handle token errors.
        showDialog(context, getStringRes(context, R.string.cancel_attention), false);
    }
    /**
     * 取消关注请求回调
     */
    public void onEventMainThread(FriendshipDestroyRequest.FriendshipDestroyEvent event) {
        // Replies sent under other tags are ignored.
        if (!event.isForTag("videolist_att"))
            return;
        // Read before dismissDialog(), so it records whether a progress dialog existed when the
        // reply arrived.
        boolean haveShownDialog = progressDialog == null ? false : true;
        dismissDialog();
        String errorMessage = getStringRes(context, R.string.cancel_attention_fail);
        String successMessage = getStringRes(context, R.string.cancel_attention_success);
        // Token errors are handled only when a dialog was up; otherwise they fall through to
        // handleResult as ordinary failures.
        if (haveShownDialog && event.error != null) {
            if (event.error instanceof GetAccessTokenSuccess) {
                // Resends for selectedUser; the early return skips handleResult, so no failure
                // toast appears for the first attempt.
                cancelAttention(selectedUser);
                return;
            }
            else if (event.error instanceof GetAccessTokenFailed) {
                // A failed token refresh signs the user out: it opens login, clears all stored
                // preferences and finishes every other activity.
                showToast(context, context.getString(R.string.relogin));
                Intent intent1 = new Intent(context, VgoLoginActivity.class);
                context.startActivity(intent1);
                AppPrefs.getPrefs().edit().clear().commit();
                VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
                return;
            }
        }
        boolean success = handleResult(event.error, event.result, haveShownDialog, errorMessage, successMessage);
        if (success) {
            boolean assureNotifyData = false;
            // Removes the first row whose id equals the target id and stops at once, so the cached
            // size is never used after the list shrinks; for example, ids [a, b, c] with target b
            // leave [a, c].
            for (int i = 0, size = users.size(); i < size; i++) {
                UserInfoTable.UserInfoData user = users.get(i);
                if (user.getId().equals(event.targetId)) {
                	users.remove(i);
                    assureNotifyData = true;
                    break;
                }
            }
            if (assureNotifyData) {
                notifyDataSetChanged();
            }
            // Checked on each success, so the screen is told as soon as the last row is gone.
            if (users.isEmpty()) {
                PayAttentionActivity.EmptyListEvent eventOk = new PayAttentionActivity.EmptyListEvent();
                de.greenrobot.event.EventBus.getDefault().post(eventOk);
            }
        }
    }
    /**
     * 处理请求返回的数据
     *
     * @param error 请求过程中出现的错误
     * @param result 返回码和返回消息
     * @param showMessage 是否需要弹出成功或失败的消息
     * @param errorMessage 错误信息
     * @param successMessage 正确信息
     */
    private boolean handleResult(Exception error, BaseResult result, boolean showMessage, String errorMessage, String successMessage) {
        // A request error always yields false and shows a toast only when showMessage is set.
        // Otherwise ResponseHelper.handleResult() decides.
        boolean success = true;
        if (error != null) {
            success = false;
            error.printStackTrace();
            if (showMessage)
                showToast(context, errorMessage);
        } else {
            success = ResponseHelper.handleResult(context, result, showMessage, errorMessage, successMessage);
        }
        return success;
    }
}
