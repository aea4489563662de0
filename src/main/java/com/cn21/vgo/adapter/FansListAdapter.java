/*
 * Shows a list of users as recyclable FansItem rows, each with a name, intro, avatar and a follow
 * button whose label follows the user's relationship flag. Tapping the follow button queues a
 * friendship-create request tagged "videolist_att" and shows a progress dialog. The matching
 * result event dismisses the dialog and reports success or failure through checkResponse. On
 * success it updates the flag and follower count of the matching user in the shared list and
 * redraws. A friendship-destroy result with the same tag reverses that update.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.PersonIndexReq;
import com.cn21.vgo.entity.UserInfoTable.UserInfoData;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.request.FriendshipCreateRequest;
import com.cn21.vgo.request.FriendshipDestroyRequest;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.ResponseHelper;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.FansItem;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FansListAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * Package-private because FansItemClickListener reads it to open the user detail screen.
     */
    Context context;
    private List<UserInfoData> fans;
    /**
     * Source of the access token put in each follow request body.
     */
    private SharedPreferences prefs;

    public FansListAdapter(Context context) {
        fans = new ArrayList<UserInfoData>();
        this.context = context;
        this.prefs = AppPrefs.getPrefs();
    }

    /**
     * Appends to the existing rows and redraws at once.
     */
    public void addFans(Collection<UserInfoData> array) {
        fans.addAll(array);
        this.notifyDataSetChanged();
    }

    public List<UserInfoData> getFans() {
        return fans;
    }

    /**
     * Does not notify; the list redraws on the next addFans or notifyDataSetChanged call.
     */
    public void clearFans() {
        fans.clear();
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return fans.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one, so convertView must always be a FansItem.
        FansItem item;
        if (convertView == null) {
            item = new FansItem(context);
            convertView = item;
        } else {
            item = (FansItem) convertView;
        }
        UserInfoData userInfo = fans.get(position);
        // A null entry leaves the recycled row's old text and button state in place.
        if (userInfo != null) {
            // Falls back to the account name when the nickname is empty.
            if (!StringUtils.isEmpty(userInfo.getUserNickName()))
                item.nameView.setText(userInfo.getUserNickName());
            else
                item.nameView.setText(userInfo.getAccountName());
            item.signatureView.setText(userInfo.getIntro());
            item.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
            item.avatarView.setImageUrl(userInfo.getUserIcon(), VolleyFactory.createBatchImageLoader(context));
            // The user is stored on the button so onClick can tell which user to follow.
            item.payAttentionButton.setTag(userInfo);
            item.payAttentionButton.setOnClickListener(this);
            updateAttentionButton(position, item);
        }
        // A new row listener is set on every bind, so the recycled row opens the user now shown.
        item.setOnClickListener(new FansItemClickListener(this, userInfo));
        return convertView;
    }

    /**
     * Flag 1 shows "already following" and flag 3 shows "following each other", both with a hook
     * icon and a non-clickable button. Any other value, including the -1 set after an unfollow,
     * shows the plain follow label with a plus icon.
     */
    private void updateAttentionButton(int position, FansItem item) {
        switch (fans.get(position).getRelationshipFlag()) {
            case 1:
                item.setAttentionTextAndDrawable(R.string.already_attention, R.drawable.red_hook);
                item.payAttentionButton.setClickable(false);
                break;
            case 3:
                item.setAttentionTextAndDrawable(R.string.attention_each_other, R.drawable.red_hook);
                item.payAttentionButton.setClickable(false);
                break;
            default:
                item.setAttentionTextAndDrawable(R.string.attention, R.drawable.red_plus);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the follow button's id is handled; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.btn_item_fans_pay_attention:
                followUser((UserInfoData) v.getTag());
                break;
        }
    }

    private void followUser(UserInfoData user) {
        if (user != null) {
            // The body carries the stored access token and the target user's id.
            PersonIndexReq body = new PersonIndexReq(prefs.getString("accessToken", ""));
            body.setUserId(user.getId());
            FriendshipCreateRequest request = new FriendshipCreateRequest(FansListAdapter.this, body.toString());
            // The receiver name and target id travel with the request so the result event can be
            // matched to this adapter and to the right row.
            request.setReceiverName("videolist_att");
            request.setTargetId(user.getId());
            VolleyFactory.getRequestQueue(context).add(request);
            // The progress dialog is shown after the request is queued; its presence later decides
            // whether result toasts appear.
            showDialog(context, getStringRes(context, R.string.attenting_user), false);
        } else {
            Toast.makeText(context, R.string.no_user_info_for_video, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ignores results not tagged "videolist_att", then dismisses the dialog and checks the
     * outcome.
     */
    public void onEventMainThread(FriendshipCreateRequest.FriendshipCreateEvent result) {
        if (!result.isForTag("videolist_att")) {
            return;
        }
        // Read before dismissDialog, so the flag records whether a dialog was open when the result
        // came in; only then are messages shown.
        boolean ifHint = progressDialog != null;
        dismissDialog();
        String errorMsg = getStringRes(context, R.string.attention_fail);
        String sucMsg = getStringRes(context, R.string.attention_success);
        boolean isSuc = checkResponse(result.error, result.result, ifHint, errorMsg, sucMsg);
        if (isSuc) {
            String userId = result.targetId;
            boolean needRef = false;
            // Only the first user whose id equals the target id is changed. Example: a row with
            // flag 3 becomes flag 1 and then shows "already following".
            for (UserInfoData user : fans) {
                if (user.getId().equals(userId)) {
                    user.setRelationshipFlag(1);
                    user.setFollowerNum(Video.updateFollowerNum(user.getFollowerNum(), 1));
                    needRef = true;
                    break;
                }
            }
            // Redraws only when a row actually changed.
            if (needRef)
                this.notifyDataSetChanged();
        }
    }

    /**
     * Result of an unfollow with the same tag; it reverses the follow update.
     */
    public void onEventMainThread(FriendshipDestroyRequest.FriendshipDestroyEvent result) {
        if (!result.isForTag("videolist_att")) {
            return;
        }
        boolean ifHint = progressDialog != null;
        dismissDialog();
        String errorMsg = getStringRes(context, R.string.cancel_attention_fail);
        String sucMsg = getStringRes(context, R.string.cancel_attention_success);
        boolean isSuc = checkResponse(result.error, result.result, ifHint, errorMsg, sucMsg);
        if (isSuc) {
            String userId = result.targetId;
            boolean needRef = false;
            for (UserInfoData user : fans) {
                if (user.getId().equals(userId)) {
                    // Setting -1 sends updateAttentionButton to its default branch, so the row
                    // shows the follow label again, and the follower count is lowered by one.
                    user.setRelationshipFlag(-1);
                    user.setFollowerNum(Video.updateFollowerNum(user.getFollowerNum(), -1));
                    needRef = true;
                    break;
                }
            }
            if (needRef)
                this.notifyDataSetChanged();
        }
    }

    /**
     * A transport error always counts as failure, printing the stack trace and toasting only when
     * ifHint is set; otherwise ResponseHelper decides from the server result.
     */
    private boolean checkResponse(Exception error, BaseResult result, boolean ifHint, String errorMsg, String sucMsg) {
        boolean isSuc = false;
        if (error != null) {
            error.printStackTrace();
            isSuc = false;
            if (ifHint) {
                showToast(context, errorMsg);
            }
        } else {
            isSuc = ResponseHelper.handleResult(context, result, ifHint, errorMsg, sucMsg);
        }
        return isSuc;
    }
}
