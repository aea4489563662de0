/*
 * Shows user search results as rows with an avatar, nickname, optional intro, a fans/video label
 * and a follow button. One caller-supplied click listener handles both the row and its button. The
 * row carries its user under a keyed tag and the button carries it as its plain tag, so the
 * listener can find the user from either view.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cn21.vgo.entity.UserInfoTable.UserInfoData;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

public class UserSearchAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfoData> users;
    private View.OnClickListener clickListener;

    /**
     * The list is kept by reference and may be null; getCount then reports 0, so no row is bound.
     */
    public UserSearchAdapter(Context context, List<UserInfoData> users, View.OnClickListener clickListener) {
        this.context = context;
        this.users = users;
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list reference and redraws; passing null empties the view.
     */
    public void setUsers(List<UserInfoData> users) {
        this.users = users;
        this.notifyDataSetChanged();
    }

    /**
     * Creates a list if none is set, then adds to the current list in place, which may be the
     * caller's own list.
     */
    public void appendUsers(List<UserInfoData> users) {
        if (this.users == null) {
            this.users = new ArrayList<UserInfoData>();
        }
        this.users.addAll(users);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (users == null) ? 0 : users.size();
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
        // The holder is kept under the row's plain tag and built only when a row is first
        // inflated.
        UserViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_result_user, null);
            holder = createHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        // 为了数据回传
        convertView.setTag(R.layout.item_search_result_user, users.get(position));
        bindHolder(holder, position);
        return convertView;
    }

    private UserViewHolder createHolder(View view, int position) {
        // The row listener is set only once, at inflation; recycled rows keep it.
        view.setOnClickListener(clickListener);
        UserViewHolder holder = new UserViewHolder();
        holder.thumb = (NetworkImageView) view.findViewById(R.id.search_relative_user_icon);
        holder.name = (TextView) view.findViewById(R.id.search_relative_user_name);
        holder.desc = (TextView) view.findViewById(R.id.search_relative_user_des);
        holder.fansVideo = (TextView) view.findViewById(R.id.search_relative_user_fans_video);
        holder.focusButton = (Button) view.findViewById(R.id.search_relative_user_focus);
        return holder;
    }

    private void bindHolder(UserViewHolder holder, int position) {
        UserInfoData user = users.get(position);
        holder.thumb.setDefaultImageResId(R.drawable.ic_avatar);
        holder.thumb.setImageUrl(user.getUserIcon(), VolleyFactory.createBatchImageLoader(context));
        holder.name.setText(user.getUserNickName());
        // An empty intro hides the line; a row reused for a user with an intro turns it visible
        // again.
        if (TextUtils.isEmpty(user.getIntro())) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(user.getIntro());
        }
        String fans = "粉丝：0";
        // The two parts are joined with two spaces. Example: a videoNum of 12 gives "粉丝：0  视频：12".
        String video = "视频：" + user.getVideoNum();
        holder.fansVideo.setText(fans + "  " + video);
        // The button's tag is reset on every bind, so the shared listener always gets the user
        // currently shown.
        holder.focusButton.setTag(user);
        holder.focusButton.setOnClickListener(clickListener);
    }

    private class UserViewHolder {
        public NetworkImageView thumb; // 用户小图标
        public TextView name; // 用户名
        public TextView desc; // 描述
        public TextView fansVideo; // 被关注信息（粉丝多少 视频多少）
        public Button focusButton; // 关注
    }
}
