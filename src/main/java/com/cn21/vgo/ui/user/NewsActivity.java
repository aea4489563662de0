/*
 * Shows the "my messages" menu. Opening it clears the stored push message count, the title bar
 * gets a back button and a title, and onClick opens one of four message list activities depending
 * on the tapped button.
 */
package com.cn21.vgo.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.user.news.MentionNewsActivity;
import com.cn21.vgo.ui.user.news.MineActivity;
import com.cn21.vgo.ui.user.news.RewardsNewsActivity;
import com.cn21.vgo.ui.user.news.SystemNewsActivity;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;

/**
 * describe:我的消息
 */
public class NewsActivity extends BaseActivity {
    private PublicTitlebar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        cancelAll();
        // Runs on every create, so each visit removes the stored count rather than setting it to
        // zero, and commit writes it synchronously.
        PushPreferences.getPreferences().edit().remove("msg_count").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VGOApplication.trackEvent(this, R.string.stid_my_msg);
    }

    public void onClick(View v) {
        // IDs other than the four listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.bt_news_system_message:
                openActivity(SystemNewsActivity.class);
                break;
            case R.id.bt_news_rewards:
                openActivity(RewardsNewsActivity.class);
                break;
            case R.id.bt_news_mention:
                openActivity(MentionNewsActivity.class);
                break;
            case R.id.bt_news_stranger:
                openActivity(MineActivity.class);
                break;
        }
    }

    private void cancelAll() {
        titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
        titleBar.setmImbLeft(R.drawable.ic_title_back, new NewsBackListener(this));
        titleBar.setmImbRight(0,null);
        titleBar.setMTvMessage("我的消息", 17);
    }

    /**
     * Starts the target with a plain intent and no extras, so each message screen must load its
     * own data.
     */
    private void openActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }
}
