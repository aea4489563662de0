/*
 * Shows reward records as list rows with each giver's nickname, the coin amount, a relative time
 * and an avatar. The rows are display-only and cannot be tapped.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn21.vgo.entity.FlowCurrency.FlowData;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.ResardsListItemView;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RewardsListAdapter extends BaseAdapter {
    private Context context;
    private List<FlowData> rewards;
    /**
     * Only a holder for the row being bound; each getView call overwrites it, so it never refers
     * to more than the last bound row.
     */
    private ResardsListItemView currentItem = null;

    public RewardsListAdapter(Context context) {
        rewards = new ArrayList<FlowData>();
        this.context = context;

    }

    /**
     * Appends to the current records and redraws at once.
     */
    public void addData(Collection<FlowData> array) {
        rewards.addAll(array);
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify. The view updates on the next addData or notifyDataSetChanged call.
     */
    public void clear() {
        rewards.clear();
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return rewards.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return rewards.get(position);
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
        // Recycled rows are reused, so convertView must always be a ResardsListItemView.
        if (convertView == null) {
            currentItem = new ResardsListItemView(context);
            convertView = currentItem;
        } else {
            currentItem = (ResardsListItemView) convertView;
        }
        currentItem.nameView.setText(rewards.get(position).getUserNickName());
        // The coin value is parsed from its text and shown unsigned after a "+". Example: -5 gives
        // "+5". Text that is not an integer throws NumberFormatException.
        currentItem.coinView.setText("+"
                + Math.abs(Integer.valueOf(rewards.get(position).getCoin().toString())));

        // Valid dates are parsed with the pattern shown and turned into a short "time ago" label;
        // any other date shows "00:00".
        if (DeviceUtils.isDateValid(rewards.get(position).getDate())) {
            currentItem.timeView
                    .setText(DateUtils
                            .shortTimeAgo(DateUtils.parseTime(
                                    "yyyy-MM-dd HH:mm:ss",
                                    rewards.get(position).getDate())));
        } else {
            currentItem.timeView.setText("00:00");
        }
        currentItem.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
        currentItem.avatarView.setImageUrl(rewards.get(position).getUserIconUrl(), VolleyFactory.createBatchImageLoader(context));
        return convertView;
    }

    /**
     * @see android.widget.BaseAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // Every row returns false here, so no row can be selected or clicked.
        return false;
    }
}
