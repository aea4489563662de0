/*
 * Drives the real feed, details and user page activities against the backend. Each test signs in,
 * taps a share or report control, picks a channel from the latest popup window, then waits for a
 * toast and for the server's counters. firstShareButton waits for the asynchronously loaded feed,
 * pick taps one cell of the shown share panel, and userPage opens a user page for a given id and
 * nickname. Signing out after each test keeps one test's user from leaking into the next.
 */
package com.cn21.vgo.widget;

import static com.cn21.vgo.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.ui.MainActivity;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.ui.home.DetailsActivity;
import com.cn21.vgoshixin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing and reporting a video or a user page through the share panel, as the lists, details and user page open it. */
@RunWith(VgoTestRunner.class)
public class ShareTest {

    @After
    public void signOut() {
        Backend.signOut();
    }

    /** The home feed's first video's share button, once the feed has come. */
    private static View firstShareButton(Activity main) throws Exception {
        // The feed arrives asynchronously, so this polls until the button exists and then looks it
        // up again to return it.
        await(() -> main.findViewById(R.id.btn_item_home_share_count) != null);
        return main.findViewById(R.id.btn_item_home_share_count);
    }

    /** Taps a channel of the shown share panel (0 QQ, 1 WeChat, ... 5 SMS, 6 copy link). */
    private static PopupWindow pick(int channel) {
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails here, and not in the click, when the last tap opened no share panel.
        assertTrue(panel.isShowing());
        GridView grid = (GridView) panel.getContentView().findViewById(R.id.gv_detils_dialog_share);
        // getChildAt indexes visible cells, so this matches the channel only while the grid shows
        // its cells from the first one.
        grid.performItemClick(grid.getChildAt(channel), channel, channel);
        return panel;
    }

    private static SelectedDetailedActivity userPage(String id, String nick) {
        UserInfoTable.UserInfoData user = new UserInfoTable.UserInfoData();
        user.setId(id);
        user.setUserNickName(nick);
        // The user goes in under the "extra_data" key, from which the page is opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedDetailedActivity.class)
                .putExtra("extra_data", user);
        return Robolectric.buildActivity(SelectedDetailedActivity.class, intent).setup().get();
    }

    @Test
    public void shareFromTheFeedCountsOnTheServerAndPaysTheCreator() throws Exception {
        Backend.signIn(Backend.newUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = firstShareButton(main);
        // The share button's tag holds the feed item's video object, whose count is checked
        // locally afterwards.
        Video.VideoData video = (Video.VideoData) button.getTag();
        String owner = video.getUserInfo().getId();
        // Server-side share count and the owner's score are read before sharing as baselines.
        int shares = Backend.video("", video.getId()).getShareNum();
        int score = Backend.score(owner);

        button.performClick();
        PopupWindow panel = pick(0);
        // The share completes asynchronously, so the test waits for the success toast before
        // checking counts.
        await(() -> ShadowToast.showedToast("分享成功"));

        assertFalse(panel.isShowing());
        assertEquals(shares + 1, video.getShareNum());
        assertEquals(shares + 1, Backend.video("", video.getId()).getShareNum());
        // The owner's score rises by 3 per share (say 10 to 13), and it is polled because the
        // credit may arrive later.
        await(() -> Backend.score(owner) == score + 3);
    }

    @Test
    public void shareFromDetailsUpdatesTheFeed() throws Exception {
        Backend.signIn(Backend.newUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Video.VideoData video = (Video.VideoData) firstShareButton(main).getTag();
        int shares = Backend.video("", video.getId()).getShareNum();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // details activity from that intent.
        main.findViewById(R.id.iv_item_home_thumb).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();

        details.findViewById(R.id.imb_item_home_share_count).performClick();
        pick(1);
        // The details share must raise the share count of the very object the feed holds.
        await(() -> ShadowToast.showedToast("分享成功") && video.getShareNum() == shares + 1);

        assertEquals(shares + 1, Backend.video("", video.getId()).getShareNum());
    }

    @Test
    public void sharingOnesOwnVideoEarnsNoScore() throws Exception {
        UserInfo me = Backend.signIn(Backend.user("18900000005"));
        // Opens the signed-in user's own page, so the video shared there is theirs.
        SelectedDetailedActivity page = userPage(me.id, me.userNickName);
        View button = firstShareButton(page);
        Video.VideoData video = (Video.VideoData) button.getTag();
        int shares = Backend.video("", video.getId()).getShareNum();
        int score = Backend.score(me.id);

        button.performClick();
        pick(4);
        await(() -> ShadowToast.showedToast("分享成功"));

        assertEquals(shares + 1, Backend.video("", video.getId()).getShareNum());
        // An unchanged score cannot be awaited, so a fixed pause gives any credit time to land
        // before the check.
        Thread.sleep(500);
        assertEquals(score, Backend.score(me.id));
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        Backend.signIn(Backend.newUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = firstShareButton(main);
        Video.VideoData video = (Video.VideoData) button.getTag();
        // The server reports the count as a string, hence the parsing.
        int videoReports = Integer.parseInt(Backend.video("", video.getId()).getVideoPlaySum().getReportedTimes());

        button.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_share_dialog_review).performClick();
        await(() -> ShadowToast.showedToast("提交举报信息成功"));
        assertEquals(videoReports + 1, Integer.parseInt(Backend.video("", video.getId()).getVideoPlaySum().getReportedTimes()));

        // the user page's menu reports the user; its share panel has no video to report
        int userReports = Backend.user("18900000006").userReportedTimes;
        // Page id "6" is the user whose report count is read from the server above.
        SelectedDetailedActivity page = userPage("6", "旅行家");
        page.findViewById(R.id.btn_titlebar_right1).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // View id 1 in the title bar menu is the entry that reports the user.
        menu.getContentView().findViewById(1).performClick();
        await(() -> Backend.user("18900000006").userReportedTimes == userReports + 1);

        page.findViewById(R.id.btn_titlebar_right1).performClick();
        // View id 0 opens that page's share panel, whose report button is tapped next.
        menu.getContentView().findViewById(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_share_dialog_review).performClick();
        // Reporting from a user page's share panel has no video behind it, so the server answers
        // that the target does not exist.
        await(() -> ShadowToast.showedToast("举报对象不存在"));
    }

    @Test
    public void copyLinkAndSmsWithoutSim() throws Exception {
        Backend.signIn(Backend.newUser());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        SelectedDetailedActivity page = userPage("6", "旅行家");
        page.findViewById(R.id.btn_titlebar_right1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(0)
                .performClick();
        pick(6);
        assertTrue(ShadowToast.showedToast("已复制到剪切板"));
        // The copied text is the user page's share link for user 6.
        assertEquals("http://video.example/api/v1/share/personIndex?accessToken=&userId=6", clip.getText().toString());

        // With no SIM, sharing by SMS must stop before anything is counted.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        View button = firstShareButton(page);
        Video.VideoData video = (Video.VideoData) button.getTag();
        int shares = video.getShareNum();
        button.performClick();
        pick(5);
        Thread.sleep(300);
        // After a short pause, pending main-thread tasks are run so the SIM check's toast has been
        // shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("无SIM卡,请插入SIM卡"));
        // Neither the local object nor the server counts a share that never went out.
        assertEquals(shares, video.getShareNum());
        assertEquals(shares, Backend.video("", video.getId()).getShareNum());
    }
}
