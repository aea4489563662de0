/*
 * Renders a private-message thread as chat bubbles. A letter that carries sender info appears on
 * the left with the sender's avatar. A letter that carries only receiver info appears on the right
 * with the current user's avatar, read from preferences. Every row is inflated from one layout
 * that holds both sides, and getView shows one side and hides the other. addLetter and addLetters
 * append and notify observers.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.vgo.entity.PersonalLetter;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 个人主页私信Adapter
 */
public class PersonalLetterAdapter extends BaseAdapter {

    private List<PersonalLetter.PersonalLetterDate> letters = new ArrayList<PersonalLetter.PersonalLetterDate>();
    private Context context;
    /**
     * Supplies the current user's icon URL for right-hand rows.
     */
    private SharedPreferences prefs;

    public PersonalLetterAdapter(Context context) {
        this.context = context;
        prefs = AppPrefs.getPrefs();
    }

    public void addLetter(PersonalLetter.PersonalLetterDate letter) {
        letters.add(letter);
        notifyDataSetChanged();
    }

    public void addLetters(Collection<PersonalLetter.PersonalLetterDate> list) {
        letters.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        letters.clear();
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // Both bubbles are in the same layout, so one view type serves every row and recycling
            // needs only visibility changes.
            convertView = View.inflate(context, R.layout.item_send_letter, null);
            holder.leftContent = (TextView) convertView.findViewById(R.id.tv_send_letter_left);
            holder.leftAvatar = (NetworkImageView) convertView.findViewById(R.id.iv_send_letter_left);
            holder.leftLayout = convertView.findViewById(R.id.view_send_letter_left);
            holder.leftTime = (TextView) convertView.findViewById(R.id.tv_send_left);

            holder.rightContent = (TextView) convertView.findViewById(R.id.tv_send_letter_right);
            holder.rightAvatar = (NetworkImageView) convertView.findViewById(R.id.iv_send_letter_right);
            holder.rightLayout = convertView.findViewById(R.id.view_send_letter_right);
            holder.rightTime = (TextView) convertView.findViewById(R.id.tv_send_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sender info takes priority, so a letter that has both sender and receiver info is drawn
        // on the left.
        if (letters.get(position).getSendUserInfo() != null) {// 显示左边的
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            // The time views are toggled separately from the layouts. The opposite side's time is
            // hidden here, so a recycled row never shows two timestamps.
            holder.rightTime.setVisibility(View.GONE);//隐藏右边的时间布局
            holder.leftContent.setText(letters.get(position).getContent());
            UserInfoTable.UserInfoData userInfo = letters.get(position).getSendUserInfo();
            String userAvatarUrl = null;
            if (userInfo != null) {
                userAvatarUrl = userInfo.getUserIcon();
            }
            holder.leftAvatar.setDefaultImageResId(R.drawable.ic_avatar_default);
            holder.leftAvatar.setImageUrl(userAvatarUrl, VolleyFactory.createBatchImageLoader(context));
            if (!StringUtils.isEmpty(letters.get(position).getCreateTime())) {
                holder.leftTime.setVisibility(View.VISIBLE);
                // The time is parsed and formatted with the same pattern. When the time is empty,
                // the time view is hidden instead.
                final String timeModify = DateUtils.formatWithPattern("yyyy-MM-dd HH:mm:ss",
                        DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", letters.get(position).getCreateTime()));
                holder.leftTime.setText(timeModify);
            } else {
                holder.leftTime.setVisibility(View.GONE);
            }
        } else if (letters.get(position).getReceiveUserInfo() != null) {//显示右边的
            // Right-hand rows are the current user's messages. Their avatar comes from the stored
            // userIconUrl, and a null URL leaves the default avatar.
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftTime.setVisibility(View.GONE);
            holder.rightContent.setText(letters.get(position).getContent());
            String userAvatarUrl = null;
            userAvatarUrl = prefs.getString("userIconUrl", null);
            holder.rightAvatar.setDefaultImageResId(R.drawable.ic_avatar_default);
            holder.rightAvatar.setImageUrl(userAvatarUrl, VolleyFactory.createBatchImageLoader(context));
            if (!StringUtils.isEmpty(letters.get(position).getCreateTime())) {
                holder.rightTime.setVisibility(View.VISIBLE);
                final String timeModify = DateUtils.formatWithPattern("yyyy-MM-dd HH:mm:ss",
                        DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", letters.get(position).getCreateTime()));
                holder.rightTime.setText(timeModify);
            } else {
                holder.rightTime.setVisibility(View.GONE);
            }
        }
        // A letter with neither sender nor receiver info changes nothing, so the recycled view
        // keeps its previous content.
        return convertView;
    }

    /**
     * Static holder for the views of both sides, stored in the row's tag.
     */
    private static class ViewHolder {
        NetworkImageView leftAvatar;
        NetworkImageView rightAvatar;
        View leftLayout;
        View rightLayout;
        TextView leftContent;
        TextView rightContent;
        TextView leftTime;
        TextView rightTime;
    }
}
