/*
 * Manages an ad banner shown as a header above a list. It starts hidden, and bindAd decides from a
 * preference flag and the ad's click URL whether to load the banner picture. A banner click opens
 * the events screen with that URL, and a close click switches the banner off in preferences.
 * Showing and hiding add or remove the root view as a ListView header, so whether the header
 * exists follows the banner's visibility.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn21.vgo.entity.AdSchedule;
import com.cn21.vgo.ui.EventsActivity;
import com.cn21.vgo.util.AdPrefs;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgoshixin.R;

/**
 * 列表上方广告横条控制器
 */
public class BannerAdController implements View.OnClickListener {
    private static final String TAG = "banner";

    private View rootView;
    ImageView bannerImage;
    private ImageButton closeButton;
    private ListView listView;

    private String closePrefKey;
    private String clickUrl;
    private int bannerHeight;
    private int screenWidth;
    private Context context;

    public BannerAdController(View rootView, ListView lv, String closePrefKey) {
        this.rootView = rootView;
        this.listView = lv;
        this.closePrefKey = closePrefKey;

        context = rootView.getContext();
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_close_banner);
        bannerImage = (ImageView) rootView.findViewById(R.id.img_banner);
        bannerImage.setClickable(true);
        bannerImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Banner height and screen width bound the image size requested from the image loader in
        // bindAd.
        bannerHeight = this.rootView.getResources().getDimensionPixelSize(R.dimen.banner_height);
        screenWidth = this.rootView.getResources().getDisplayMetrics().widthPixels;

        // Starts hidden, so the list has no header until an ad is bound.
        hide();
    }

    public View getRootView() {
        return this.rootView;
    }

    final void show() {
        ViewUtils.setVisibility(rootView, View.VISIBLE);
        // Removing first stops repeated show() calls from adding the same header twice; the false
        // argument makes the header row not selectable.
        listView.removeHeaderView(rootView);
        listView.addHeaderView(rootView, null, false);
    }

    final void hide() {
        ViewUtils.setVisibility(rootView, View.GONE);
        listView.removeHeaderView(rootView);
    }

    public void bindAd(AdSchedule.AdScheduleData data) {
        boolean isOpen = AdPrefs.isShowVideoListBanner();

        if (data != null) {
            // The picture is only requested when the preference switch is on and the ad has a
            // click URL; otherwise the banner is hidden but its current picture is kept.
            if (isOpen && !TextUtils.isEmpty(data.getClickUrl())) {
                // The stored URL is the fixed prefix followed by the ad's value, and it is what a
                // banner click passes to EventsActivity as "url".
                clickUrl = "http://portal.example" + data.getClickUrl();
                VolleyFactory.createVolleyImageLoader(context).get(data.getShortcutPicUrl(),
                        new ImageResponseListener(this), screenWidth, bannerHeight);

            } else {
                hide();
            }
        } else {
            // With no ad at all the picture is also cleared, not just hidden.
            bannerImage.setImageBitmap(null);
            hide();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_banner:
                final Intent intent = new Intent(context, EventsActivity.class);
                intent.putExtra("url", clickUrl);
                context.startActivity(intent);
                break;
            case R.id.btn_close_banner:
                // Writes false under the key given to the constructor; commit() writes
                // synchronously before the banner is hidden.
                AdPrefs.getPrefs().edit().putBoolean(closePrefKey, false).commit();
                hide();
                break;
        }
    }
}
