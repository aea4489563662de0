/*
 * Shows the signed-in user's page: name, avatar, level, integration progress and cache size, plus
 * buttons that open other screens or run actions. Profile values are read from shared preferences
 * when the view is inflated. A score request then refreshes them, and its EventBus reply is
 * written back to preferences. Cache measuring and clearing run as background runnables that post
 * messages to the handler, which passes them to onMessage as what -3 or -2. Version checks follow
 * the same request-then-event path and can end in an upgrade dialog.
 */
package com.cn21.vgo.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import de.greenrobot.event.EventBus;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.entity.CheckVersionInfo;
import com.cn21.vgo.request.CheckVersionRequest;
import com.cn21.vgo.request.UserScoreRequest;
import com.cn21.vgo.service.AppUpgradeService;
import com.cn21.vgo.ui.AboutVgoActivity;
import com.cn21.vgo.ui.base.BaseFragment;
import com.cn21.vgo.ui.user.ContactActivity;
import com.cn21.vgo.ui.user.DraftBoxActivity;
import com.cn21.vgo.ui.user.FansActivity;
import com.cn21.vgo.ui.user.FeedbackActivity;
import com.cn21.vgo.ui.user.FlowActivity;
import com.cn21.vgo.ui.user.InputInviteCodeActivity;
import com.cn21.vgo.ui.user.InviteFriendsActivity;
import com.cn21.vgo.ui.user.NewsActivity;
import com.cn21.vgo.ui.user.PayAttentionActivity;
import com.cn21.vgo.ui.user.PersonalActivity;
import com.cn21.vgo.ui.user.PersonalSettingsActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.DialogFactory;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.DetailsPopupWindow;
import com.cn21.vgoshixin.R;

public class UserFragment extends BaseFragment implements View.OnClickListener, WeakHandler.MessageListener {

    /**
     * These are the message codes for onMessage: -2 marks a finished cache clear and -3 carries a
     * formatted size string. CacheSizeCalculator posts -3 as a literal, so the two values must
     * stay equal.
     */
    private final int cacheClearedWhat = -2;
    private final int cacheSizeWhat = -3;
    /**
     * Shared app preferences, set in onCreate and checked again in onCreateView. The listener
     * classes in this package also read and clear them.
     */
    SharedPreferences prefs;

    /**
     * Background runnables post their messages here, and they reach onMessage through the
     * MessageListener this fragment implements.
     */
    Handler handler = new WeakHandler(this);
    private NetworkImageView avatarView;
    private TextView userNameView;
    private TextView levelView;
    private TextView integrationView;
    private ProgressBar integrationBar;
    private ProgressDialog progressDialog;
    private TextView cacheSizeView;
    /**
     * A single Intent reused by openActivity; each call only changes its target class.
     */
    private Intent intent;
    /**
     * Pending version check, kept so onDestroyView can cancel it.
     */
    private Request<?> versionRequest;
    /**
     * The latest score request, passed to cancelRequest before a new one replaces it.
     */
    private Request<?> userInfoRequest;
    /**
     * Bottom popup shared by the clear-cache and logout confirmations; LogoutClickListener
     * dismisses it.
     */
    DetailsPopupWindow popupMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AppPrefs.getPrefs();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            refreshCacheSize();
            requestUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String avImgUrl = prefs.getString("userIconUrl", "");
        // The default image is set first, so it shows when no icon URL is stored and the empty
        // string is passed.
        avatarView.setDefaultImageResId(R.drawable.ic_avatar);
        avatarView.setImageUrl(avImgUrl, VolleyFactory.createBatchImageLoader(getActivity()));

        // Size and score refresh on every resume, so returning from another screen shows current
        // values.
        refreshCacheSize();

        requestUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate normally sets prefs; this guards inflateView, which reads it straight away.
        if (prefs == null) {
            prefs = AppPrefs.getPrefs();
        }
        return inflateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the onEventMainThread handlers get
        // events only while the view exists.
        EventBus.getDefault().register(this);
        requestUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels a version check still in flight and clears the reference.
        if (versionRequest != null) {
            versionRequest.cancel();
            versionRequest = null;
        }
        // Closes the progress dialog in case a version check or cache clear was still showing it.
        progressDialog.dismiss();
    }

    private View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        // bindViews must run first, because it assigns levelView, integrationView, integrationBar,
        // intent and popupMenu. The code below and openActivity depend on them.
        bindViews(view);

        avatarView = (NetworkImageView) view.findViewById(R.id.iv_user_header_avatar);

        userNameView = (TextView) view.findViewById(R.id.tv_user_user_name);
        cacheSizeView = (TextView) view.findViewById(R.id.tv_user_cache_size);

        String userNickName = prefs.getString("nickName", "");
        String userName = prefs.getString("userName", "");

        // Prefers the nickname and falls back to the login name when the nickname is empty.
        userNameView.setText(StringUtils.isEmpty(userNickName) ? userName : userNickName);

        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up until a version reply or the cache-cleared message
        // dismisses it.
        progressDialog.setCancelable(false);

        int level = prefs.getInt("integration_level", 1);
        // A stored level of 0 or below is shown as LV1.
        levelView.setText("LV" + (level <= 0 ? 1 : level));

        int current = prefs.getInt("current_integration", 0);
        int total = prefs.getInt("total_integration", 0);
        // A total of 0 means no score data yet; showing --/-- also keeps the division below from
        // using zero.
        if (total <= 0) {
            integrationView.setText("--/--");
            integrationBar.setProgress(0);
        } else {
            integrationView.setText(current + "/" + String.valueOf(total));
            // Integer percentage: 45 of 120 gives 4500 / 120 = 37.
            integrationBar.setProgress(current * 100 / total);
        }

        view.findViewById(R.id.layout_integration).setOnClickListener(new CreditExchangeClickListener(this));
        return view;
    }

    private void refreshCacheSize() {
        // Shows a placeholder until CacheSizeCalculator posts the measured size as message -3.
        cacheSizeView.setText(R.string.caculating);
        VGOApplication.runInBackground(new CacheSizeCalculator(this));
    }

    private void requestUserInfo() {
        cancelRequest(userInfoRequest);
        // With no stored userId, the query text becomes userId=null.
        String userId = prefs.getString("userId", null);
        // The fragment is passed as the receiver so that its reply event can be matched with
        // isForReceiver.
        userInfoRequest = new UserScoreRequest(this, "userId=" + userId);
        VolleyFactory.getRequestQueue(getActivity()).add(userInfoRequest);
    }

    /**
     * Score reply, delivered on the main thread. It is used only when it is addressed to this
     * fragment, has a body and has result 0; otherwise nothing changes.
     */
    public void onEventMainThread(UserScoreRequest.UserScoreEvent event) {
        if (event.isForReceiver(this) && event.userScore != null && event.userScore.result == 0) {
            int level = 0;
            int current = 0;
            int total = 0;
            // A missing score body leaves level, current and total at 0, which are stored and
            // shown as LV1 and --/--. A missing scoreLevel leaves only total at 0.
            if (event.userScore.userScore != null) {
                level = event.userScore.userScore.currentLevel;
                current = event.userScore.userScore.currentScores;
                if (event.userScore.userScore.scoreLevel != null)
                    total = event.userScore.userScore.scoreLevel.maxnum;
            }
            // Writes the values back so inflateView shows them the next time the view is built.
            prefs.edit()
                    .putInt("integration_level", level)
                    .putInt("current_integration", current)
                    .putInt("total_integration", total)
                    .commit();
            levelView.setText("LV" + (level <= 0 ? 1 : level));
            if (total > 0) {
                integrationView.setText(String.valueOf(current) + "/" + String.valueOf(total));
                // Same integer percentage as in inflateView; for example, 30 of 200 gives 15.
                integrationBar.setProgress(current * 100 / total);
            } else {
                integrationView.setText("--/--");
                integrationBar.setProgress(0);
            }
        }
    }

    private void bindViews(View inflate) {
        inflate.findViewById(R.id.btn_user_draft).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_msg).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_contact_friend).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_coin_manager).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_personal_setting).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_about).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_clean_cache).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_send_out).setOnClickListener(this);
        inflate.findViewById(R.id.ll_user_peasonal).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_upgrade_check).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_feedback).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_input_invite_code).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_follow).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_fans).setOnClickListener(this);
        inflate.findViewById(R.id.btn_user_contact_contact).setOnClickListener(this);
        TextView versionView = (TextView) inflate.findViewById(R.id.tv_user_current_version);
        String version = DeviceUtils.getVersionName(getActivity());
        versionView.setText(version);

        // Created once per view, so openActivity and the popup listeners have them ready after
        // inflation.
        intent = new Intent();
        popupMenu = new DetailsPopupWindow(getActivity());

        levelView = (TextView) inflate.findViewById(R.id.text_level);
        integrationView = (TextView) inflate.findViewById(R.id.text_integration_progress);
        integrationBar = (ProgressBar) inflate.findViewById(R.id.progress_integration);
    }


    /**
     * Created once with the fragment and reused each time the logout popup is shown.
     */
    private View.OnClickListener logoutListener = new LogoutClickListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_peasonal:
                openActivity(PersonalActivity.class);
                break;
            case R.id.btn_user_draft:
                openActivity(DraftBoxActivity.class);
                break;
            case R.id.btn_user_follow:
                openActivity(PayAttentionActivity.class);
                break;
            case R.id.btn_user_fans:
                openActivity(FansActivity.class);
                break;
            case R.id.btn_user_msg:
                openActivity(NewsActivity.class);
                break;
            case R.id.btn_user_contact_contact:
                openActivity(ContactActivity.class);
                break;
            case R.id.btn_user_contact_friend:
                openActivity(InviteFriendsActivity.class);
                break;
            case R.id.btn_user_input_invite_code:
                openActivity(InputInviteCodeActivity.class);
                break;
            case R.id.btn_user_coin_manager:
                openActivity(FlowActivity.class);
                break;
            case R.id.btn_user_personal_setting:
                openActivity(PersonalSettingsActivity.class);
                break;
            case R.id.btn_user_upgrade_check:
                checkUpgrade();
                break;
            case R.id.btn_user_feedback:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.btn_user_about:
                openActivity(AboutVgoActivity.class);
                break;
            case R.id.btn_user_clean_cache:
                popupMenu.addButtons(new String[]{"确定"}, clearCacheListener);

                popupMenu.setRemindText(false, "");
                popupMenu.setOperationText(true, "确定要清除缓存吗？");
                // The popup is anchored to user_view looked up in the activity, so that id must
                // exist in the host activity's layout.
                popupMenu.showAtLocation((View) getActivity().findViewById(R.id.user_view),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_user_send_out:
                popupMenu.addButtons(new String[]{"退出登录"}, logoutListener);

                popupMenu.setRemindText(false, "");
                popupMenu.setOperationText(true, "确认要退出登录吗？");
                popupMenu.showAtLocation((View) getActivity().findViewById(R.id.user_view),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Created once with the fragment and passed to the popup for the clear-cache confirm button.
     */
    private View.OnClickListener clearCacheListener = new DialogClickListener(this);

    void openActivity(Class<?> name) {
        // Reuses the shared intent, so each call replaces the class set by the previous one.
        intent.setClass(getActivity(), name);
        startActivitySlideLeft(intent);
    }

    /**
     * Runs its checks in order and stops at the first one that fails. A negative version code, no
     * network, or an upgrade already running each show a toast. Only when all pass does it show
     * the progress dialog and send a CheckVersionRequest, whose reply arrives in
     * onEventMainThread.
     */
    private void checkUpgrade() {
        VGOApplication.showToast(getActivity(), R.string.stid_check_version);
        int versionCode = DeviceUtils.getVersionCode(getActivity());
        if (versionCode < 0) {
            showToast(R.string.get_version_code_failed);
        } else if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            showToast(R.string.network_unavailable);
        } else if (AppUpgradeService.isRunning()) {
            showToast(R.string.downloading_latest_version);
        } else {
            // Dismissing before changing the message resets the shared dialog if it is already
            // showing.
            progressDialog.dismiss();
            progressDialog.setMessage(getString(R.string.check_latest_app_version));
            progressDialog.show();
            versionRequest = new CheckVersionRequest(this, versionCode);
            VolleyFactory.getRequestQueue(getActivity()).add(versionRequest);
        }
    }

    /**
     * Reply to a version check sent by this fragment; it closes the progress dialog before
     * handling the result.
     */
    public void onEventMainThread(CheckVersionRequest.CheckVersionEvent event) {
        if (event.isForReceiver(this)) {
            progressDialog.dismiss();
            handleVersionInfo(event.info);
        }
    }

    private void handleVersionInfo(CheckVersionInfo info) {
        // A null info means the check failed, so it shows a failure toast and stops.
        if (info == null) {
            Toast.makeText(getActivity(), R.string.check_app_latest_version_failed, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (info.isHasUpdate()) {
            showUpgradeDialog(info);
        } else {
            Toast.makeText(getActivity(), R.string.no_latest_version, Toast.LENGTH_SHORT).show();
        }
    }

    private void showUpgradeDialog(CheckVersionInfo info) {
        DialogInterface.OnClickListener dismissListener = new DismissDialogListener(this);

        DialogInterface.OnClickListener upgradeConfirmListener = new UpgradeConfirmListener(this, info);

        AlertDialog dialog = DialogFactory.createUpgradeDialog(getActivity(),
                dismissListener, upgradeConfirmListener);
        // The title is the upgrade_to text followed by the new version name, and the message is
        // the update description from the reply.
        dialog.setTitle(getString(R.string.upgrade_to) + info.getVersionName());
        dialog.setMessage(info.getUpdateDecription());
        dialog.show();
    }

    /**
     * Shows the shared progress dialog and runs CacheClearRunnable in the background. The dialog
     * is dismissed only when onMessage receives what -2.
     */
    final void clearCache() {
        VGOApplication.showToast(getActivity(), R.string.stid_clear_cache);
        progressDialog.dismiss();
        progressDialog.setMessage(getString(R.string.claen_cache));
        progressDialog.show();
        VGOApplication.runInBackground(new CacheClearRunnable(this));
    }

    @Override
    public void onMessage(Message msg) {
        // Messages are dropped only when the host activity exists and is finishing; with no
        // activity attached, the switch still runs.
        if (getActivity() != null) {
            if (getActivity().isFinishing()) {
                return;
            }
        }
        switch (msg.what) {
            case cacheClearedWhat:
                progressDialog.dismiss();
                // After a clear, the size shows the fixed text 0M rather than a newly measured
                // value.
                cacheSizeView.setText("0M");
                break;

            case cacheSizeWhat:
                // msg.obj holds the string formatted by CacheSizeCalculator, such as 1.50MB.
                cacheSizeView.setText((String) msg.obj);
                break;
        }
    }
}
