/*
 * Robolectric tests of the Me tab's screens that drive each screen's views as a user would, then
 * check both the locally stored user data and what the stub server now holds. Most tests make a
 * fresh user through Backend and sign him in, set up further state with direct server calls such
 * as following or using invite codes, open screens with open, and wait with Backend.await for
 * results that arrive after network calls. onServer reads the server's current view of a user by
 * logging in with his token. shown flattens a view tree into its visible texts so list contents
 * can be checked in order.
 */
package com.cn21.vgo.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.camcorder.service.BgWorkerService;
import com.cn21.vgo.camcorder.ui.RecorderActivity;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.ui.AboutVgoActivity;
import com.cn21.vgo.ui.ReadPolicyActivity;
import com.cn21.vgo.ui.home.BindingActivity;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's screens, each opened by a signed-in user, on the stub server. */
@RunWith(VgoTestRunner.class)
public class MeScreensTest {

    @After
    public void signOut() {
        Backend.signOut();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // Builds the screen with no intent and takes it through its start-up lifecycle, so its
        // views can be found at once.
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The texts a user sees in v, in screen order. */
    private static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, and neither does anything inside it,
        // even children that are themselves visible.
        if (v.getVisibility() == View.VISIBLE) {
            // Empty texts are left out, so blank labels never show up as empty strings in the
            // result.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            // Children are walked in index order after the parent's own text, which gives
            // depth-first order; the instanceof check in the condition ends the loop at once for
            // views that are not groups.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** The user as the server has him now (user/login with his token answers his info). */
    private static JSONObject onServer(String token) throws Exception {
        // Returns the parsed reply object, whose fields such as coin, gender, intro and userIcon
        // the tests read.
        return Backend.call("user/login", "accessToken=" + token);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // screen has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personalPageShowsTheStoredCountsOffersTheRecorderAndEditSavesTheProfile() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        // counts as a sign-in stores them, the share count included
        me.shareNum = 3;
        me.reviewNum = 2;
        // Saved before the page opens, since the page takes both counts from what is stored: 3
        // shares and 2 reviews must appear as "3" and "2".
        AppPrefs.saveUserInfo(me);
        PersonalActivity page = open(PersonalActivity.class);
        assertEquals("3", text(page, R.id.tv_personal_share_count));
        assertEquals("2", text(page, R.id.tv_personal_review_count));
        // a new user has no videos: the empty row offers the recorder
        Backend.await(() -> page.findViewById(R.id.btn_personal_no_video_take_new) != null);
        page.findViewById(R.id.btn_personal_no_video_take_new).performClick();
        assertEquals(RecorderActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Opening the recorder also finishes the personal page.
        assertTrue(page.isFinishing());

        UserEditActivity edit = open(UserEditActivity.class);
        // Adding the user's id keeps the nickname distinct from those of users made by other
        // tests.
        String nick = "新名" + me.id;
        ((EditText) edit.findViewById(R.id.et_edit_username_input)).setText(nick);
        // The female choice is stored as gender 0, both as user_gender locally and as gender on
        // the server.
        edit.findViewById(R.id.rb_edit_gender_female).performClick();
        ((EditText) edit.findViewById(R.id.et_edit_userintro_input)).setText("喜欢拍猫");
        edit.findViewById(R.id.btn_public_title_right).performClick();
        // The screen finishes only after the save has gone through, so waiting for it puts the
        // checks after the server's answer.
        Backend.await(edit::isFinishing);
        assertEquals(nick, AppPrefs.getPrefs().getString("nickName", ""));
        assertEquals(0, AppPrefs.getPrefs().getInt("user_gender", -1));
        JSONObject server = onServer(me.accessToken);
        assertEquals(nick, server.getString("userNickName"));
        assertEquals("喜欢拍猫", server.getString("intro"));
        assertEquals(0, server.getInt("gender"));
    }

    @Test
    public void editUploadsThePickedAvatarWhichANicknameOnlyEditKeeps() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        UserEditActivity edit = open(UserEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_username_input)).setText("头像" + me.id);
        // Tapping the avatar opens a popup window with capture choices, and its gallery button
        // starts an activity for a result.
        edit.findViewById(R.id.ll_edit_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_capture_icon_by_gallery).performClick();
        // A 40 by 40 green PNG is written to a temporary file and handed back as the gallery's
        // result; its width is what is checked after the upload.
        File png = File.createTempFile("face", ".png");
        Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(png)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the intent the gallery button started, as the platform
        // would after the user picks the file.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // the cloud drive refuses an account it does not know: the upload fails and nothing is saved
        AppPrefs.getPrefs().edit().putString("userName", "nobody" + me.id).commit();
        edit.findViewById(R.id.btn_public_title_right).performClick();
        // Saving with a picked avatar shows the upload progress dialog first; shown reads its
        // texts from the dialog's window.
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在上传头像…"));
        Backend.await(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after a failed upload, and the server icon read next is therefore
        // the one from before any upload.
        assertFalse(edit.isFinishing());
        String old = onServer(me.accessToken).getString("userIcon");

        // Restoring the real account name lets the same picked image upload on the second save.
        AppPrefs.getPrefs().edit().putString("userName", me.accountName).commit();
        edit.findViewById(R.id.btn_public_title_right).performClick();
        Backend.await(edit::isFinishing);
        String icon = onServer(me.accessToken).getString("userIcon");
        assertFalse(icon.equals(old));
        assertEquals(icon, AppPrefs.getPrefs().getString("userIconUrl", ""));
        // Fetching the stored icon address and decoding it to a 40-pixel-wide bitmap shows the
        // picked image itself was stored at its original width.
        try (InputStream in = new URL(icon).openStream()) {
            assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
        }

        // A fresh edit screen has no picked image, so saving only a nickname must leave the icon
        // unchanged both on the server and locally.
        UserEditActivity again = open(UserEditActivity.class);
        ((EditText) again.findViewById(R.id.et_edit_username_input)).setText("换名" + me.id);
        again.findViewById(R.id.btn_public_title_right).performClick();
        Backend.await(again::isFinishing);
        assertEquals(icon, onServer(me.accessToken).getString("userIcon"));
        assertEquals(icon, AppPrefs.getPrefs().getString("userIconUrl", ""));
    }

    @Test
    public void fansAreFollowedBackAndFollowingsUnfollowedFromTheLists() throws Exception {
        // fan is made but not signed in; me is the signed-in user whose lists the screens show.
        UserInfo fan = Backend.newUser();
        UserInfo me = Backend.signIn(Backend.newUser());
        // The fan follows me with his own token, so me has one fan and follows nobody yet.
        Backend.call("friendship/create", "accessToken=" + fan.accessToken + "&userId=" + me.id);

        FansActivity fans = open(FansActivity.class);
        Backend.await(() -> fans.findViewById(R.id.btn_item_fans_pay_attention) != null);
        TextView follow = (TextView) fans.findViewById(R.id.btn_item_fans_pay_attention);
        assertEquals("关注", follow.getText().toString());
        // The fan's row first offers to follow; after the click the same button offers to
        // unfollow.
        follow.performClick();
        Backend.await(() -> "取消关注".contentEquals(
                ((TextView) fans.findViewById(R.id.btn_item_fans_pay_attention)).getText()));

        // Following back made the fan the only entry in me's following list, so his row's button
        // unfollows him.
        PayAttentionActivity following = open(PayAttentionActivity.class);
        Backend.await(() -> following.findViewById(R.id.btn_item_fans_pay_attention) != null);
        following.findViewById(R.id.btn_item_fans_pay_attention).performClick();
        // With that entry gone the list's empty view shows, and the server's following list for me
        // is empty as well.
        Backend.await(() -> following.findViewById(R.id.ll_flow_null).getVisibility() == View.VISIBLE);
        JSONArray left = Backend.call("friendship/listFriends", "accessToken=" + me.accessToken).getJSONArray("pageList");
        assertEquals(0, left.length());
    }

    @Test
    public void anEmptyNextPageOfFollowingsKeepsTheListShown() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        // Twenty-one followings, one more than the 20 rows the screen shows on its first page.
        for (int i = 0; i < 21; i++) {
            Backend.call("friendship/create", "accessToken=" + me.accessToken + "&userId=" + Backend.newUser().id);
        }
        PayAttentionActivity following = open(PayAttentionActivity.class);
        ListView list = (ListView) following.findViewById(R.id.plv_flow);
        // Header and footer views of the list are subtracted, so this counts entries only.
        Backend.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 20);
        // one unfollowed here leaves 20 on the server: the next page is empty
        following.findViewById(R.id.btn_item_fans_pay_attention).performClick();
        Backend.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 19);

        // Scrolling to the last position and running the main looper's pending tasks lays out the
        // footer, so its load-more label can be found.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) Backend.withText(list, "点击加载更多").getParent()).performClick();
        // The loading label goes away once the page request has been answered, here with no
        // entries.
        Backend.await(() -> Backend.withText(list, "正在加载...") == null);
        // An empty later page must not switch the screen to its empty state while 19 entries are
        // still shown.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, following.findViewById(R.id.ll_flow_null).getVisibility());
    }

    @Test
    public void flowAccountListsTheMonthAndItsEntriesAndKeepsTheBalance() throws Exception {
        UserInfo friend = Backend.newUser();
        UserInfo me = Backend.signIn(Backend.newUser());
        // me uses the friend's code, which earns me coins and records entries in his flow account.
        Backend.call("market/validateInviteCode", "accessToken=" + me.accessToken + "&code=" + friend.inviteCode);

        FlowActivity flow = open(FlowActivity.class);
        // The balance label reads 30 once the account has loaded.
        Backend.await(() -> text(flow, R.id.tv_coin_manage_flow).equals("30"));
        List<String> rows = shown(flow.findViewById(R.id.plv_flow));
        // Each assertion's message is the list of row texts, so a failure shows what the list
        // held.
        assertTrue(rows.toString(), rows.contains("收入10") && rows.contains("使用邀请码奖励"));
        // In shown's depth-first order, the text just before the income entry must end with 月, the
        // month heading placed above its entries.
        assertTrue(rows.toString(), rows.get(rows.indexOf("收入10") - 1).endsWith("月"));
        // The balance is also stored locally as coin_count.
        assertEquals(30, AppPrefs.getPrefs().getInt("coin_count", 0));

        // twenty friends more take my code: a second page; a refresh after it shows the first page again
        for (int i = 0; i < 20; i++) {
            Backend.call("market/validateInviteCode", "accessToken=" + Backend.newUser().accessToken + "&code=" + me.inviteCode);
        }
        ListView list = flow.findViewById(R.id.plv_flow);
        // The listeners are built and called directly, as the pull and load-more gestures would,
        // with the screen they act on.
        new FlowRefreshListener(flow).onRefresh();
        Backend.await(() -> text(flow, R.id.tv_coin_manage_flow).equals("230"));
        // A whole-list count, headers and footers included; the test only compares such counts
        // with each other, so the fixed extra views cancel out.
        int firstPage = list.getCount();
        new FlowLoadMoreListener(flow).onLoadMore();
        Backend.await(() -> list.getCount() > firstPage);
        new FlowRefreshListener(flow).onRefresh();
        // A refresh after a load-more must replace the list with the first page again rather than
        // keep the second page's rows.
        Backend.await(() -> list.getCount() == firstPage);
    }

    @Test
    public void aNewUsersInviteCodeEarnsCoinsOnce() throws Exception {
        UserInfo friend = Backend.newUser();
        UserInfo me = Backend.signIn(Backend.newUser());
        InputInviteCodeActivity invite = open(InputInviteCodeActivity.class);
        ((EditText) invite.findViewById(R.id.input_invite_code)).append(friend.inviteCode);
        invite.findViewById(R.id.input_invite_code_confirm).performClick();
        Backend.await(invite::isFinishing);
        // The reward toast has a custom view, so its text is read from that TextView rather than
        // with getTextOfLatestToast.
        assertEquals("恭喜你获得10流量币", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(AppPrefs.getPrefs().getBoolean("usedCode", false));
        // Both the user of the code and its owner end up with 30 coins on the server.
        assertEquals(30, onServer(me.accessToken).getInt("coin"));
        assertEquals(30, onServer(friend.accessToken).getInt("coin"));

        // A screen opened after the code was used disables both the field and the button.
        InputInviteCodeActivity again = open(InputInviteCodeActivity.class);
        assertFalse(again.findViewById(R.id.input_invite_code).isEnabled());
        assertFalse(again.findViewById(R.id.input_invite_code_confirm).isEnabled());
        assertEquals("您已使用过邀请码", ((EditText) again.findViewById(R.id.input_invite_code)).getHint().toString());
    }

    @Test
    public void inviteCodeTakesFourLettersOrDigitsAndOnlyFromNewUsers() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        InputInviteCodeActivity invite = open(InputInviteCodeActivity.class);
        EditText code = (EditText) invite.findViewById(R.id.input_invite_code);
        invite.findViewById(R.id.input_invite_code_confirm).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        code.append("V1");
        // The filter takes letters and digits only, at most four of them, and rejects a whole
        // insertion that breaks either rule: "-" is not a letter or digit, and "0899" would make
        // six characters, so both leave V1, while "1" makes V11.
        code.append("-");
        assertEquals("V1", code.getText().toString());
        code.append("0899");
        assertEquals("V1", code.getText().toString());
        code.append("1");
        assertEquals("V11", code.getText().toString());
        // setText puts in a valid four-character code at once: the user's own.
        code.setText(me.inviteCode);
        // the server refuses one's own code: its message shows and the code stays unused
        invite.findViewById(R.id.input_invite_code_confirm).performClick();
        Backend.await(() -> "不能使用自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invite.isFinishing());
        // The default true only comes back when the key is missing, so this checks that usedCode
        // is stored as false.
        assertFalse(AppPrefs.getPrefs().getBoolean("usedCode", true));

        // signed in again: no longer a new user
        Backend.signIn("accessToken=" + me.accessToken);
        InputInviteCodeActivity old = open(InputInviteCodeActivity.class);
        assertFalse(old.findViewById(R.id.input_invite_code_confirm).isEnabled());
        assertEquals("邀请码仅对新用户有效", ((EditText) old.findViewById(R.id.input_invite_code)).getHint().toString());
    }

    @Test
    public void settingsSendThePushSwitchesBindWeiboAndOpenPhoneBinding() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        ActivityController<PersonalSettingsActivity> c = Robolectric.buildActivity(PersonalSettingsActivity.class).setup();
        PersonalSettingsActivity settings = c.get();
        // A user signed in with a phone number has it shown with the +86 prefix, and the binding
        // row then takes no clicks.
        assertEquals("+86" + me.accountName, text(settings, R.id.tv_personal_binding));
        assertFalse(settings.findViewById(R.id.ll_personal_binding).isClickable());

        // Turning the review push switch off sends the change through BgWorkerService.
        settings.findViewById(R.id.tobbtn_personal_settings_review).performClick();
        Intent update;
        // Other services may have been started before it, so started-service intents are taken in
        // order until one names BgWorkerService.
        do {
            update = shadowOf(settings).getNextStartedService();
        } while (!BgWorkerService.class.getName().equals(update.getComponent().getClassName()));
        assertEquals("aus", update.getAction());
        // Robolectric does not run started services by itself, so the service is built with that
        // intent and startCommand delivers it, with flags 0 and start id 1.
        Robolectric.buildService(BgWorkerService.class, update).create().startCommand(0, 1);
        Backend.await(() -> !AppPreferences.getPrefs().getBoolean("review", true));
        // Only the review push is turned off on the server; the share push stays at 1.
        assertEquals(0, onServer(me.accessToken).getInt("reviewPush"));
        assertEquals(1, onServer(me.accessToken).getInt("transmitPush"));

        // The weibo button toggles: the first click binds and the second unbinds, and sinaUnbound
        // follows each result.
        settings.findViewById(R.id.btn_personal_sina_binding).performClick();
        Backend.await(() -> !settings.sinaUnbound);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btn_personal_sina_binding).performClick();
        Backend.await(() -> settings.sinaUnbound);
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());

        // an account signed in without a phone number binds one
        AppPrefs.getPrefs().edit().putString("userName", "").commit();
        PersonalSettingsActivity unbound = open(PersonalSettingsActivity.class);
        assertTrue(unbound.findViewById(R.id.ll_personal_binding).isClickable());
        unbound.findViewById(R.id.ll_personal_binding).performClick();
        assertEquals(BindingActivity.class.getName(), shadowOf(unbound).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        Backend.signIn(Backend.newUser());
        FeedbackActivity feedback = open(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_content_editor)).setText("上传总是失败");
        // The contact fields keep their defaults and the feedback is still accepted, so only the
        // content needs filling in.
        feedback.findViewById(R.id.feedback_commit).performClick();
        Backend.await(() -> "反馈成功，谢谢您的意见".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackNeedsTextAndAValidContactForAQuestion() throws Exception {
        Backend.signIn(Backend.newUser());
        FeedbackActivity feedback = open(FeedbackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.feedback_content_editor);
        EditText address = (EditText) feedback.findViewById(R.id.feedback_address);
        // Content made only of spaces counts as empty.
        content.setText("  ");
        feedback.findViewById(R.id.feedback_commit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        content.setText("怎么提现流量币？");
        feedback.findViewById(R.id.feedback_type).performClick();
        // Item 3 of the contact-type dialog is the SMS-reply choice, which then needs a phone
        // number in the address field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("短信回复", feedback.contactTypeView.getText().toString());
        address.setText("");
        feedback.findViewById(R.id.feedback_commit).performClick();
        assertEquals("手机号码或邮箱不能为空", ShadowToast.getTextOfLatestToast());
        // Seven digits are refused as a phone number.
        address.setText("1890000");
        feedback.findViewById(R.id.feedback_commit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        feedback.contactTypeView.performClick();
        // Item 1 switches to a choice that needs an email address, and an address ending in @ is
        // refused.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        address.setText("me@");
        feedback.findViewById(R.id.feedback_commit).performClick();
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        // nothing was sent
        assertFalse(feedback.progressDialog9.isShowing());
    }

    @Test
    public void aboutOpensTheAgreementTheServerServes() throws Exception {
        // No user is signed in for this test.
        AboutVgoActivity about = open(AboutVgoActivity.class);
        assertEquals("版本 1.0", text(about, R.id.version));
        about.findViewById(R.id.policy).performClick();
        assertEquals(ReadPolicyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        ReadPolicyActivity policy = open(ReadPolicyActivity.class);
        // The agreement address is taken from the web view's last load, then fetched directly to
        // check what the server serves there.
        String url = shadowOf((android.webkit.WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        assertTrue(page, page.contains("用户协议"));
    }
}
