/*
 * Lists private-message conversations as FansItem rows. Each row shows the sender's nickname and
 * avatar, the message text and a month-day time, with the follow button hidden. addLetters and
 * clear change only the list, and getLetters returns that same list object.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn21.vgo.entity.PersonalLetter;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.FansItem;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 私信Adapter
 */
public class FansLetterAdapter extends BaseAdapter {

    private List<PersonalLetter.PersonalLetterDate> letters = new ArrayList<PersonalLetter.PersonalLetterDate>();
    private Context context;

    public FansLetterAdapter(Context context) {
        this.context = context;
    }

    public void addLetters(Collection<PersonalLetter.PersonalLetterDate> list) {
        letters.addAll(list);
    }

    public void clear() {
        letters.clear();
    }

    public List<PersonalLetter.PersonalLetterDate> getLetters() {
        return letters;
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
        if (convertView == null) {
            convertView = new FansItem(context);
        }
        FansItem item = (FansItem) convertView;
        final PersonalLetter.PersonalLetterDate letter = letters.get(position);

        item.payAttentionButton.setVisibility(View.GONE);
        String curContactName = null;
        // Shows 未知 when there is no sender or the sender's nickname is empty, so a recycled row
        // never keeps an older name.
        if (letter.getSendUserInfo() != null && !StringUtils.isEmpty(letter.getSendUserInfo().getUserNickName())) {
            curContactName = letter.getSendUserInfo().getUserNickName();
            item.nameView.setText(curContactName);
        } else {
            item.nameView.setText("未知");
        }
        String userAvatarUrl = null;
        // With no sender the URL stays null, and the default avatar is shown.
        if (letter.getSendUserInfo() != null) {
            userAvatarUrl = letter.getSendUserInfo().getUserIcon();
        }
        item.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
        item.avatarView.setImageUrl(userAvatarUrl, VolleyFactory.createBatchImageLoader(context));

        // Content is set only when it is non-empty. A recycled row with an empty letter is cleared
        // so it does not keep its previous text.
        if (!StringUtils.isEmpty(letter.getContent()))
            item.signatureView.setText(letter.getContent());
        else
            item.signatureView.setText("");
        // Every row hides the follow button and shows the time view, whatever state the recycled
        // FansItem had.
        item.payAttentionButton.setVisibility(View.GONE);
        item.payAttentionTimeView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(letter.getCreateTime())) {
            // A stored time in yyyy-MM-dd HH:mm:ss form is reformatted to month, day, hour and
            // minute. A missing time shows a zeroed placeholder instead.
            item.payAttentionTimeView.setText(DateUtils.formatWithPattern("MM月dd日 HH:mm", DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", letter.getCreateTime())));
        } else {
            item.payAttentionTimeView.setText("00月00日 00:00");
        }
        return convertView;
    }
}
