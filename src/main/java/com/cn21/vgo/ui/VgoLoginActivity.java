/*
 * Serves as the login entry screen and also offers a browse section of twelve category buttons and
 * a search entry. onCreate wires the buttons, registers with EventBus and queues a category
 * request. The result event is posted through LoginHandler back to onLoginInfoLoaded, which labels
 * the buttons. The login button skips login when a token and icon URL are already saved; otherwise
 * LoginManager runs and UserInfoLoginCallback handles the result.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn21.vgo.adapter.VideoCategoryAdapter;
import com.cn21.vgo.camcorder.ui.RecorderActivity;
import com.cn21.vgo.entity.VideoCategory;
import com.cn21.vgo.request.VideoCategoryRequest;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VgoLoginActivity extends BaseActivity {

    /**
     * This must match the -1 case in LoginHandler, or category results are never shown.
     */
    private static final int MSG_LOGIN_INFO = -1;

    /**
     * One listener serves the search entry and all twelve category buttons.
     */
    private View.OnClickListener itemClickListener = new LookAroundClickListener(this);
    private VideoCategoryAdapter lookAroundAdapter;
    private Handler handler = new LoginHandler(this);
    /**
     * Package-visible so that UserInfoLoginCallback can hide it after a login.
     */
    View detailsLoginView;

    @Override
    protected void onCreate(final Bundle savedInstanceStateInstance) {
        super.onCreate(savedInstanceStateInstance);
        setContentView(R.layout.activity_vgo_login);
        cancelAll();

        initLookAroundViews();

        // 随便看看的频道由服务器给出，结果经 handler 交给 lookAroundAdapter
        lookAroundAdapter = new VideoCategoryAdapter(0, this);
        // Registered before the request is queued, so the result event cannot arrive unobserved.
        EventBus.getDefault().register(this);
        VolleyFactory.getRequestQueue(this).add(new VideoCategoryRequest(this,
                "http://video.example/api/v1/category/getCategoryList.do?", "accessToken=&pageSize=12&pageNo=1"));
    }

    public void onEventMainThread(VideoCategoryRequest.VideoCategoryEvent event) {
        // Only events addressed to this activity that carry category data are used.
        if (event.isForReceiver(this) && event.categoryInfo != null) {
            handler.obtainMessage(MSG_LOGIN_INFO, event.categoryInfo.pageList).sendToTarget();
        }
    }

    /**
     * Sets up the title bar with no side buttons and centred text.
     */
    private void cancelAll() {
        detailsLoginView = findViewById(R.id.ll_details_login);
        PublicTitlebar titlebar = (PublicTitlebar) findViewById(R.id.pt_title);
        titlebar.setmImbLeft(0, null);
        titlebar.setmImbRight(0, null);
        titlebar.setMTvMessage("精彩VGO  现在开启", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titlebar.setMTvGravity(Gravity.CENTER);

        // 随便看看的搜索入口
        findViewById(R.id.look_around_search).setOnClickListener(itemClickListener);
    }

    /**
     * 为所有随便看看按钮设置点击事件
     */
    private void initLookAroundViews() {
        // The layout must define the ids look_around0 through look_around11, which are looked up
        // by name at run time.
        for (int i = 0; i < 12; i++) {
            String viewId = "look_around" + i;
            int resId = getResources().getIdentifier(viewId, "id", getPackageName());
            findViewById(resId).setOnClickListener(itemClickListener);
        }
    }

    @Override
    protected void onRestart() {
        // If a token was saved while this screen was stopped, it goes straight to MainActivity
        // instead of staying on login.
        super.onRestart();
        String accessToken = AppPrefs.getPrefs().getString("accessToken", null);
        if (!TextUtils.isEmpty(accessToken)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * The shooting button opens the recorder without a login and adds a JUSGE extra.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_discovery_shooting: {
                Intent intent2 = new Intent(this, RecorderActivity.class);
                intent2.putExtra("JUSGE", "JUSGE");
                startActivitySlideLeft(intent2);
                break;
            }

            case R.id.btn_discovery_login: {
                // 判断是否已经有本App的UserInfo
                String accessToken = AppPrefs.getPrefs().getString("accessToken", "");
                // Both a token and a saved icon URL are needed to skip login. A token alone still
                // runs the login flow.
                if (DeviceUtils.isNotEmpty(accessToken) && DeviceUtils.isNotEmpty(AppPrefs.getPrefs().getString("userIconUrl", ""))) {
                    startActivitySlideLeft(new Intent(this, MainActivity.class));
                    finish();
                } else { // 需要登录
                    requestLoginInfo();
                }
            }
                break;

            default:
                break;
        }
    }

    private void requestLoginInfo() {
        new LoginManager(this).login(new UserInfoLoginCallback(this));
    }

    /**
     * msg.obj holds the category list from the request. A null or empty list leaves the buttons as
     * they are.
     */
    void onLoginInfoLoaded(Message msg) {
        List commonResult = (List) msg.obj;
        if (commonResult != null && commonResult.size() > 0) {
            lookAroundAdapter.setCategories(commonResult);
            // Buttons past the last category get an empty label, which LookAroundClickListener ignores.
            for (int i = 0; i < 12; i++) {
                // With an adapter count of 5, buttons 0 to 4 get category names and buttons 5 to
                // 11 are blanked.
                int resId = getResources().getIdentifier("look_around" + i, "id", getPackageName());
                ((TextView) findViewById(resId)).setText(i < lookAroundAdapter.getCount()
                        ? ((VideoCategory) lookAroundAdapter.getItem(i)).getName() : "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before dropping the handler stops a late event from reaching a null
        // handler, and queued messages are removed for the same reason.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
