/*
 * Drives the recommended-users strip: it requests the first page of recommended friends as soon as
 * it is built, fills up to four avatar views from the answer, and opens a profile when an avatar
 * is tapped. Results arrive as RecommendFriendsEvent through EventBus, so the owner must call
 * register() to receive them and unregister() to stop listening and cancel the outstanding
 * request. The load state moves from loading to success or failure and decides what an avatar tap
 * does, and a token result reported in the event can trigger the same request again. Avatar sizing
 * is handed to RecommendLayoutListener, which reads the package-private view fields.
 */
package com.cn21.vgo.widget;

import android.app.Activity;
import android.content.Intent;
import de.greenrobot.event.EventBus;
import android.view.View;
import android.view.ViewGroup;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.req.ListReq;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.request.BaseRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.RecommendFriendsRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.discovery.RecommendedAttentionActivity;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.ui.user.PersonalActivity;
import com.cn21.vgoshixin.R;

public class RecommendPersonsView implements View.OnClickListener {
    /**
     * Load states checked on avatar taps; loadState starts at STATE_LOADING and stays there until
     * an event for this receiver arrives.
     */
    private final int STATE_LOADING = 1;
    private final int STATE_FAILED = 2;
    private final int STATE_SUCCESS = 3;

    private Activity activity;
    /**
     * 推荐头像布局容器
     */
    View container;
    /**
     * 推荐头像
     */
    NetworkImageView avatar1;
    /**
     * 推荐头像
     */
    NetworkImageView avatar2;
    /**
     * 推荐头像
     */
    NetworkImageView avatar3;
    /**
     * 推荐头像
     */
    NetworkImageView avatar4;

    /**
     * Gap in pixels between avatars, read by RecommendLayoutListener to compute each avatar's
     * size.
     */
    int itemSpace;

    private UserInfoTable userInfoTable;
    private int loadState = STATE_LOADING;

    /**
     * The request last queued, kept so unregister() can cancel it; cleared after cancelling.
     */
    private BaseRequest<?> pendingRequest;

    public RecommendPersonsView(View rootView, Activity activity) {
        this.activity = activity;
        itemSpace = activity.getResources().getDimensionPixelSize(R.dimen.discover_recommand_item_space);

        container = rootView.findViewById(R.id.recommand_person_container);
        container.getViewTreeObserver().addOnGlobalLayoutListener(new RecommendLayoutListener(this));
        avatar1 = (NetworkImageView) rootView.findViewById(R.id.recommand_1);
        avatar1.setOnClickListener(this);
        avatar1.setDefaultImageResId(R.drawable.ic_avatar);
        avatar2 = (NetworkImageView) rootView.findViewById(R.id.recommand_2);
        avatar2.setOnClickListener(this);
        avatar2.setDefaultImageResId(R.drawable.ic_avatar);
        avatar3 = (NetworkImageView) rootView.findViewById(R.id.recommand_3);
        avatar3.setOnClickListener(this);
        avatar3.setDefaultImageResId(R.drawable.ic_avatar);
        avatar4 = (NetworkImageView) rootView.findViewById(R.id.recommand_4);
        avatar4.setOnClickListener(this);
        avatar4.setDefaultImageResId(R.drawable.ic_avatar);

        rootView.findViewById(R.id.more_recommand).setOnClickListener(this);

        ListReq req = new ListReq();
        String accessToken = AppPrefs.getPrefs().getString("accessToken", null);
        req.setAccessToken(accessToken);
        req.setPageNo(1);
        // Asks for five entries although only the first four are shown by bindRecommendations.
        req.setPageSize(5);
        pendingRequest = new RecommendFriendsRequest(
                RecommendPersonsView.this, req.toString());
        VolleyFactory.getRequestQueue(this.activity).add(pendingRequest);
    }

    public void onEventMainThread(RecommendFriendsRequest.RecommendFriendsEvent event) {
        // Other instances may be registered too; only events that isForReceiver ties to this one
        // are handled.
        if (event.isForReceiver(this)) {
            // accessToken失效，需要重新获取
            if (event.error != null) {
                // On a GetAccessTokenSuccess error the request is rebuilt with whatever token is
                // now stored and queued again, leaving loadState at loading until the next event.
                if (event.error instanceof GetAccessTokenSuccess) {
                    // 再次执行获取推荐数据操作
                    ListReq req = new ListReq();
                    String accessToken = AppPrefs.getPrefs().getString("accessToken", null);
                    req.setAccessToken(accessToken);
                    req.setPageNo(1);
                    req.setPageSize(5);
                    pendingRequest = new RecommendFriendsRequest(
                            RecommendPersonsView.this, req.toString());
                    VolleyFactory.getRequestQueue(activity).add(pendingRequest);
                    return;
                } else if (event.error instanceof GetAccessTokenFailed) {
                    // token无效，需要重新登陆
                    Toast.makeText(activity, R.string.relogin, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(activity, VgoLoginActivity.class);
                    activity.startActivity(intent);
                    AppPrefs.getPrefs().edit().clear().commit();
                    VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
                    return;
                }
            }

            // Any other error, or a nonzero result code, marks the load as failed and drops
            // earlier data, so avatar taps show the failure message.
            if (event.error != null || event.userInfo.result != 0) {
                loadState = STATE_FAILED;
                userInfoTable = null;
                return;
            }

            loadState = STATE_SUCCESS;
            // Kept for onClick, which maps avatar taps to entries of this page list.
            userInfoTable = event.userInfo;

            bindRecommendations(userInfoTable);
        }
    }

    private void cancelRequest() {
        if (pendingRequest != null) {
            // Nulling after cancel makes repeated unregister calls do nothing.
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    /**
     * Required for onEventMainThread to be called with request results.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        // Cancels the request first so no result is processed after the caller stops listening.
        cancelRequest();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from RecommendLayoutListener; the view must already have layout params, as views
     * inflated into a parent do.
     */
    final void setViewSize(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    private void bindRecommendations(UserInfoTable userInfoTable) {
        if (userInfoTable != null && userInfoTable.getPageList() != null) {
            String url;
            // Entry i goes to avatar i+1; entries past the fourth are ignored and avatars without
            // an entry keep the default image.
            for (int i = 0; i < userInfoTable.getPageList().size(); i++) {
                url = userInfoTable.getPageList().get(i).getUserIcon();
                switch (i) {
                    case 0:
                        avatar1.setImageUrl(url, VolleyFactory.createBatchImageLoader(activity));
                        break;
                    case 1:
                        avatar2.setImageUrl(url, VolleyFactory.createBatchImageLoader(activity));
                        break;
                    case 2:
                        avatar3.setImageUrl(url, VolleyFactory.createBatchImageLoader(activity));
                        break;
                    case 3:
                        avatar4.setImageUrl(url, VolleyFactory.createBatchImageLoader(activity));
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        UserInfoTable.UserInfoData data = null;
        switch (v.getId()) {
            case R.id.more_recommand:
                Intent intent = new Intent(activity, RecommendedAttentionActivity.class);
                ((BaseActivity) activity).startActivitySlideLeft(intent);
                break;
            case R.id.recommand_1:
            case R.id.recommand_2:
            case R.id.recommand_3:
            case R.id.recommand_4:
                // Only STATE_SUCCESS reaches the default branch, the only place a profile can
                // open.
                switch (loadState) {
                    case STATE_LOADING:
                        Toast.makeText(activity, R.string.reading_recommad_data, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case STATE_FAILED:
                        Toast.makeText(activity, R.string.read_recommand_data_failed,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // 点击某个热门用户，跳转到其个人档
                        int size = 0;
                        // size stays 0 when there is no list, so every branch below leaves data
                        // null.
                        if (userInfoTable != null && userInfoTable.getPageList() != null) {
                            size = userInfoTable.getPageList().size();
                        }

                        switch (v.getId()) {
                            case R.id.recommand_1:
                                // Each branch checks the list is long enough, e.g. with two users
                                // avatars 3 and 4 give null and the tap does nothing.
                                if (size > 0) {
                                    data = userInfoTable == null ? null
                                            : userInfoTable.getPageList().get(0);
                                }
                                break;
                            case R.id.recommand_2:
                                if (size > 1) {
                                    data = userInfoTable == null ? null
                                            : userInfoTable.getPageList().get(1);
                                }
                                break;
                            case R.id.recommand_3:
                                if (size > 2) {
                                    data = userInfoTable == null ? null
                                            : userInfoTable.getPageList().get(2);
                                }
                                break;
                            case R.id.recommand_4:
                                if (size > 3) {
                                    data = userInfoTable == null ? null
                                            : userInfoTable.getPageList().get(3);
                                }
                                break;
                        }

                        // A null data here is ignored by openPersonDetail.
                        openPersonDetail(data);
                        break;
                }
                break;
        }
    }

    private void openPersonDetail(UserInfoTable.UserInfoData data) {
        if (data != null) {
            // An empty stored id never matches, so without a logged-in id every user opens as
            // someone else.
            String userId = AppPrefs.getPrefs().getString("userId", "");
            if (!StringUtils.isEmpty(userId) && userId.equals(data.getId())) {
                // Own profile opens PersonalActivity with no extras.
                Intent intent = new Intent(activity, PersonalActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, SelectedDetailedActivity.class);
                // Other users open the detail screen with the entry passed under "extra_data".
                intent.putExtra("extra_data", data);
                activity.startActivity(intent);
            }
        }
    }
}
