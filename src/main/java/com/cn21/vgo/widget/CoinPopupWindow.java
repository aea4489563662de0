/*
 * Shows a drop-down list of coin choices in a popup 40% of the screen wide, fed by maps that
 * setCoins appends to an inner adapter. Each row's text comes from the map's "coin" value and its
 * highlight from "isCoin". While binding rows, the adapter records the highlighted row in
 * selectedPosition, which getSelectedPosition reports. Row clicks go straight to the listener
 * passed to the constructor, so callers must update the maps and refresh the list themselves.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 显示选择金币popwindow
 */
public class CoinPopupWindow extends PopupWindow {

    private LayoutInflater inflater = null;
    private ListView listView;
    private Context context;
    private View contentView;
    private CoinAdapter coinAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Written only by the adapter's getView when it binds a row whose isCoin is true, so it holds
     * the last such row drawn, not the value passed to setSelectedPosition.
     */
    private int selectedPosition;
    private int height;
    private int screenWidth;

    public CoinPopupWindow(Context context, int height, AdapterView.OnItemClickListener listener) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.layout_video_upload_flow_dialog, null);
        this.screenWidth = DeviceUtils.getScreenWidth(context);
        this.context = context;
        this.height = height;
        this.itemClickListener = listener;
        initView();
    }

    public void setCoins(List<Map<String, Object>> coins) {
        this.coinAdapter.addCoins(coins);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Scrolls so the row before the given position is at the top, then rebinds the rows; the
        // argument itself is not stored, e.g. 3 scrolls to row index 2.
        this.listView.setSelection(selectedPosition - 1);
        this.coinAdapter.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void initView() {
        listView = (ListView) contentView.findViewById(R.id.lv_upload_coin);
        listView.setOnItemClickListener(itemClickListener);
        this.coinAdapter = new CoinAdapter();
        listView.setAdapter(coinAdapter);
        setContentView(this.contentView);
        // Width is 40% of the screen, e.g. 1080 px wide gives 432 px; height is whatever the
        // caller passed.
        setWidth((int) (screenWidth * 0.4));
        setHeight(height);
        setFocusable(true);
        setAnimationStyle(R.style.UploadPouoWindow);
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background lets outside touches dismiss the popup together with
        // setOutsideTouchable.
        setBackgroundDrawable(new BitmapDrawable());
    }

    private class CoinAdapter extends BaseAdapter {

        private List<Map<String, Object>> coins = new ArrayList<>();

        public void addCoins(Collection<Map<String, Object>> coins) {
            // Appends, so calling setCoins twice keeps the earlier entries as well.
            this.coins.addAll(coins);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return coins.size();
        }

        @Override
        public Object getItem(int position) {
            return coins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CoinViewHolder holder;
            if (convertView == null) {
                holder = new CoinViewHolder();
                convertView = View.inflate(context, R.layout.item_uload_coin, null);
                holder.coinText = (TextView) convertView.findViewById(R.id.tv_uploa_coin);
                convertView.setTag(holder);
            } else {
                holder = (CoinViewHolder) convertView.getTag();
            }
            // The coin value must print as a whole number or this throws; negative means a gift,
            // zero free, positive a payment, e.g. -3 shows 赠送3牛 and 5 shows 支付5牛.
            int coin = Integer.valueOf(coins.get(position).get("coin").toString());
            if(coin < 0){
                holder.coinText.setText("赠送"+Math.abs(coin)+"牛");
            }else if(coin == 0){
                holder.coinText.setText("免费");
            }else{
                holder.coinText.setText("支付"+Math.abs(coin)+"牛");
            }

            // Any isCoin value other than a case-insensitive "true" counts as not selected.
            if (Boolean.valueOf(coins.get(position).get("isCoin").toString())) {
                holder.coinText.setBackgroundResource(R.drawable.item_upload_selected);
                selectedPosition = position;
            } else {
                holder.coinText.setBackgroundResource(context.getResources().getColor(R.color.transparent));
            }
            return convertView;
        }

        private class CoinViewHolder {
            TextView coinText;
        }
    }
}
