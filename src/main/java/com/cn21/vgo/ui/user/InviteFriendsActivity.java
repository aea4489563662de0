/*
 * Builds the invite-friends screen. onCreate sets up one social-share service, reads the user's
 * nickname and invite code from preferences, shows the invite rules once per install, and binds
 * each button to a public handler by name. Each social handler formats socialShareText with the
 * invite code, adds the invite link, app name and logo, and stores that content on the service
 * before calling the platform with shareListener. The SMS handler and copyContent use smsShareText
 * with the nickname and code instead. The listener is unregistered once, when the activity is
 * finishing.
 */
package com.cn21.vgo.ui.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgoshixin.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.IOException;

/**
 * describe:邀请好友
 */
public class InviteFriendsActivity extends BaseActivity {
    private String socialShareText;//社交网络邀请短语
    private String smsShareText;
    private String inviteUrl;
    private String nickName;
    private String inviteCode;
    /**
     * The file's existence, not its content, records that the rules dialog has already been shown.
     */
    private static final String INVITE_CODE_FLAG_FILE = "invite_code_tmp";//临时用的文件，用于判断是否第一次使用
    private UMSocialService socialService;
    /**
     * Created with the field, so it exists before any handler runs; it is set to null after
     * unregistering so the release happens only once.
     */
    private SocializeListeners.SnsPostListener shareListener = new ShareResultListener(this);//分享回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // Must run before bindViews, because every invite method and unregisterShareListener
        // dereference socialService.
        cancelAll();
        loadInviteInfo();
        showInviteRulesOnce();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VGOApplication.trackEvent(this, R.string.stid_invite_friends);
    }

    private void cancelAll() {
        // The service is kept in socialService and configured here once per onCreate; all later
        // share calls go through this same instance.
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        socialService.c().a(new com.umeng.socialize.sso.i());
        socialService.c().a(new com.umeng.socialize.sso.k());
        socialService.c().a(new com.umeng.socialize.sso.p(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));
        socialService.c().a(new com.umeng.socialize.weixin.a.a(this, "YOUR_WEIXIN_APP_ID"));//微信分享
        com.umeng.socialize.weixin.a.a circle = new com.umeng.socialize.weixin.a.a(this, "YOUR_WEIXIN_APP_ID");
        circle.d(true);
        socialService.c().a(circle);
    }

    /**
     * describe:当第一次使用时显示操作指导
     */
    private void showInviteRulesOnce() {
        // The marker lives in the app's private files directory, so clearing app data brings the
        // dialog back.
        File file = new File(getFilesDir(), INVITE_CODE_FLAG_FILE);
        if (file.exists())
            return;
        // The marker is created before the dialog shows. If creation fails, the error is only
        // printed, the dialog still shows, and it will show again on the next visit.
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.invite_rules_title);
        builder.setMessage(R.string.invite_rules);
        builder.setNeutralButton(R.string.invite_btn_kown, new InviteFriendsDialogListener(this));
        AlertDialog dialog = builder.create();
        // Outside taps do not close the dialog, so it closes through the neutral button or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void loadInviteInfo() {
        // Missing preferences give empty strings, so the shared texts are still formatted, just
        // with an empty nickname or code.
        nickName = AppPrefs.getPrefs().getString("nickName", "");
        inviteCode = AppPrefs.getPrefs().getString("inviteCode", "");
        smsShareText = getString(R.string.invite_friends_by_sms);
        socialShareText = getString(R.string.invite_friends_by_social_app);
        inviteUrl = getString(R.string.invite_target_url);
    }

    private void bindViews() {
        // Handlers are named by string, so renaming one of the public methods below requires
        // changing its string here too.
        bindClickMethod(findViewById(R.id.invite_qq_friends), "inviteQQFriends");
        bindClickMethod(findViewById(R.id.invite_weixin_friends), "inviteWeixinFriends");
        bindClickMethod(findViewById(R.id.invite_sina_friends), "inviteSinaFriends");
        bindClickMethod(findViewById(R.id.invite_contacts), "inviteContacts");
        bindClickMethod(findViewById(R.id.copy_content), "copyContent");
        bindClickMethod(findViewById(R.id.imb_public_title_left), "finishActivity");
        TextView textView = (TextView) findViewById(R.id.tv_public_title_message);
        textView.setText(R.string.invite_friends);
    }

    public void inviteQQFriends(View v) {
        VGOApplication.trackEvent(this, R.string.stid_invite_friends_by_qq);
        // socialShareText is formatted with one argument, the invite code; a resource with a
        // second placeholder would make String.format throw.
        String content = String.format(socialShareText, inviteCode);

        QQShareContent qqShareContent = new QQShareContent(content);
        qqShareContent.b(inviteUrl);
        qqShareContent.a(new UMImage(this, R.raw.app_share_logo));
        qqShareContent.a(getString(R.string.app_name));
        // Content is set on the service first and the platform call comes after it; the Weixin and
        // Sina handlers keep the same order.
        socialService.a(qqShareContent);

        socialService.a(this, SHARE_MEDIA.QQ, shareListener);
    }

    public void inviteWeixinFriends(View v) {
        VGOApplication.trackEvent(this, R.string.stid_invite_friends_by_weixin);
        String content = String.format(socialShareText, inviteCode);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.a(getString(R.string.app_name));
        weixinContent.a(new UMImage(this, R.raw.app_share_logo));
        weixinContent.d(content);
        weixinContent.b(inviteUrl);
        socialService.a(weixinContent);

        socialService.a(this, SHARE_MEDIA.WEIXIN, shareListener);
    }

    public void inviteSinaFriends(View v) {
        VGOApplication.trackEvent(this, R.string.stid_invite_friends_by_sina_weibo);
        String content = String.format(socialShareText, inviteCode);

        SinaShareContent sinaShareContent = new SinaShareContent(content);
        sinaShareContent.b(inviteUrl);
        sinaShareContent.a(new UMImage(this, R.raw.app_share_logo));
        sinaShareContent.a(getString(R.string.app_name));
        socialService.a(sinaShareContent);

        socialService.a(this, SHARE_MEDIA.SINA, shareListener);
    }

    public void inviteContacts(View v) {
        VGOApplication.trackEvent(this, R.string.stid_invite_friends_by_contacts);
        // The SMS text takes two arguments in order, nickname then invite code, the same pair
        // copyContent uses.
        String content = String.format(smsShareText, nickName, inviteCode);

        SmsShareContent smsShareContent = new SmsShareContent(content);
        socialService.a(smsShareContent);

        // Unlike the three social handlers, SMS goes through the service's b call rather than a.
        socialService.b(this, SHARE_MEDIA.SMS, shareListener);
    }

    public void copyContent(View v) {
        VGOApplication.trackEvent(this, R.string.stid_invite_friends_by_copy_content);
        ClipboardManager cClip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the SMS wording, not the social wording, so the clipboard text includes the
        // nickname.
        cClip.setText(String.format(smsShareText, nickName, inviteCode));
        showToast("复制成功");
    }

    public void finishActivity(View v) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both onStop and onDestroy call this. The isFinishing check keeps the listener registered
        // during a stop without finishing, such as when another activity covers this one.
        unregisterShareListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterShareListener();
    }

    private void unregisterShareListener() {
        // The null check turns the second call, from onDestroy after onStop, into a no-op.
        if (isFinishing() && shareListener != null) {
            socialService.b(shareListener);
            shareListener = null;
        }
    }

}
