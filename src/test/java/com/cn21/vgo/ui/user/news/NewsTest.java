/*
 * Robolectric tests of the news screens and private letters, run against the stub server. @Before
 * signs a fixed account in through AppDriver, and the first tests read that account's entries;
 * some tests then sign a fresh Backend user in over it, and signOut runs after each test. Small
 * helpers count list entries without header and footer views, click the first entry, tap the
 * footer's load-more, drag a list down to refresh it, send letters through the server, and click a
 * view to capture the screen it starts.
 */
package com.cn21.vgo.ui.user.news;

import static com.cn21.vgo.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn21.vgo.AppDriver;
import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.bean.req.LettersListReq;
import com.cn21.vgo.entity.PersonalLetter;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.ui.EventsActivity;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.ui.found.SendLetterActivity;
import com.cn21.vgo.ui.home.DetailsActivity;
import com.cn21.vgo.ui.user.NewsActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgoshixin.R;
import com.google.gson.Gson;


import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(VgoTestRunner.class)
public class NewsTest {

    @Before
    public void signIn() throws Exception {
        AppDriver.signIn("18900000001:123456");
    }

    @After
    public void signOut() {
        Backend.signOut();
    }

    private static int rows(ListView list) {
        // Subtracts header and footer views, so only entries are counted.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Clicks the list's first row (after its headers) and returns the screen it opens. */
    private static Intent clickFirstRow(Activity a, ListView list) throws Exception {
        await(() -> rows(list) > 0);
        // Item positions include header views, so the first entry sits at the header count; no row
        // view is passed to the click.
        int pos = list.getHeaderViewsCount();
        list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
        // Returns null if the click started no screen.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Scrolls the list to its end and taps its footer's load-more. */
    private static void loadMore(ListView list) {
        // Selecting the last position and idling the main looper lays out the footer before its
        // label is looked up.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) Backend.withText(list, "点击加载更多").getParent()).performClick();
    }

    /** Pulls the list down from its top and lets go, as a user refreshes it. */
    private static void pull(ListView list) {
        // One gesture on a single time base: down at y 10, ten moves 60 pixels and 20 ms apart
        // down to y 610, and up at 220 ms, a 600-pixel drag from the top of the list.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 10 + i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    private static void sendLetter(UserInfo from, UserInfo to, String text) throws Exception {
        // Fails the test unless the server answers result 0 for the letter.
        assertEquals(0, Backend.call("friendship/sendLetters", "accessToken=" + from.accessToken + "&userId=" + to.id
                + "&type=1&content=" + text).getInt("result"));
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void newsScreensListTheServersEntriesAndOpenThem() throws Exception {
        // The first three checks read entries the stub server holds for the fixed account, so the
        // compared extras come from its seeded data.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();

        Intent sys = click(news, R.id.bt_news_system_message);
        SystemNewsActivity system = Robolectric.buildActivity(SystemNewsActivity.class, sys).setup().get();
        Intent page = clickFirstRow(system, (ListView) system.findViewById(R.id.plv_flow));
        assertEquals(EventsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/event/coins.html", page.getStringExtra("url"));

        Intent rew = click(news, R.id.bt_news_rewards);
        RewardsNewsActivity rewards = Robolectric.buildActivity(RewardsNewsActivity.class, rew).setup().get();
        Intent details = clickFirstRow(rewards, (ListView) rewards.findViewById(R.id.plv_flow));
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The rewards entry opens the video details with the video under the VideoDate key and
        // type -1.
        assertEquals("2001", ((Video.VideoData) details.getParcelableExtra("VideoDate")).getId());
        assertEquals(-1, details.getIntExtra("type", 0));

        Intent men = click(news, R.id.bt_news_mention);
        MentionNewsActivity mention = Robolectric.buildActivity(MentionNewsActivity.class, men).setup().get();
        Intent user = clickFirstRow(mention, (ListView) mention.findViewById(R.id.plv_flow));
        assertEquals(SelectedDetailedActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("木子", ((UserInfoTable.UserInfoData) user.getParcelableExtra("extra_data")).getUserNickName());
    }

    @Test
    public void aLetterSentToAStrangerReachesHisInbox() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // The stranger button's intent is used as it is, so MineActivity opens with whatever
        // extras NewsActivity put there.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, click(news, R.id.bt_news_stranger))
                .setup().get();
        // The adapter's count only rises once the letters have loaded.
        await(() -> mine.adapter.getCount() > 0);
        assertEquals("阿杰", mine.adapter.getLetters().get(0).getSendUserInfo().getUserNickName());

        StrangerActivity strangers = Robolectric.buildActivity(StrangerActivity.class, click(mine, R.id.ll_stranger))
                .setup().get();
        Intent chat = clickFirstRow(strangers, (ListView) strangers.findViewById(R.id.plv_flow));
        assertEquals("Momo", chat.getStringExtra("name"));
        assertEquals(1, chat.getIntExtra("type", 0));

        SendLetterActivity send = Robolectric.buildActivity(SendLetterActivity.class, chat).setup().get();
        ListView letters = (ListView) send.findViewById(R.id.plv_flow);
        await(() -> letters.getCount() > 0);
        // nanoTime makes the text unique, so finding it first in the recipient's inbox shows this
        // very send arrived.
        String text = "你好 " + System.nanoTime();
        ((EditText) send.findViewById(R.id.et_details_input)).setText(text);
        send.findViewById(R.id.bt_details_send_out).performClick();
        await(() -> "发送私信成功".equals(ShadowToast.getTextOfLatestToast()));

        // Signing in as the letter's recipient lets his inbox be read with his token.
        AppDriver.signIn("18900000005:123456");
        // The inbox is fetched directly through the app's own request classes, first page of 20
        // letters of type 1, and parsed with Gson into PersonalLetter.
        LettersListReq req = new LettersListReq(AppPrefs.getPrefs().getString("accessToken", ""));
        req.setPageNo(1);
        req.setPageSize(20);
        req.setType(1);
        PersonalLetter inbox = new Gson().fromJson(EntityUtils.toString(new PostTool(
                "http://api.example/api/v1/friendship/getLetters.do?").postForm(req).getEntity(), "UTF-8"),
                PersonalLetter.class);
        assertEquals(text, inbox.getPageList().get(0).getContent());
        assertEquals("小视", inbox.getPageList().get(0).getSendUserInfo().getUserNickName());
    }

    @Test
    public void moreStrangerLettersAreAddedBelowTheFirstPage() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        // Each letter comes from a different new user, giving 21 stranger entries, one more than
        // the 20 on the first page.
        for (int i = 0; i < 21; i++) {
            sendLetter(Backend.newUser(), me, "你好" + i);
        }
        StrangerActivity strangers = Robolectric.buildActivity(StrangerActivity.class).setup().get();
        ListView list = (ListView) strangers.findViewById(R.id.plv_flow);
        await(() -> rows(list) == 20);
        loadMore(list);
        // Waiting for any change, then checking for exactly 21, shows that the load-more added the
        // single remaining entry below the first twenty.
        await(() -> rows(list) != 20);
        assertEquals(21, rows(list));
    }

    @Test
    public void aLetterToAnEmptyInboxShowsWithoutTheEmptyPrompt() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        UserInfo friend = Backend.newUser();
        // me follows friend before the screen opens; with no letters yet, MineActivity shows its
        // empty prompt.
        assertEquals(0, Backend.call("friendship/create", "accessToken=" + me.accessToken + "&userId=" + friend.id)
                .getInt("result"));
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        View empty = mine.findViewById(R.id.ll_flow_null);
        await(() -> empty.getVisibility() == View.VISIBLE);

        sendLetter(friend, me, "在吗");
        // Pulling the list refreshes it and fetches the letter sent after the screen loaded.
        pull((ListView) mine.findViewById(R.id.plv_flow));
        await(() -> mine.adapter.getCount() == 1);
        // The empty prompt must hide once the refresh brings an entry.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void anEmptyLetterIsNotSent() {
        // The chat intent is built by hand, with the same extras the stranger list's intent
        // carries.
        Intent chat = new Intent().putExtra("name", "旅行家").putExtra("id", "6").putExtra("type", 1);
        SendLetterActivity send = Robolectric.buildActivity(SendLetterActivity.class, chat).setup().get();
        send.findViewById(R.id.bt_details_send_out).performClick();
        assertEquals("请输入您要发送的私信", ShadowToast.getTextOfLatestToast());
        // Sending nothing adds no row to the conversation.
        assertEquals(0, ((ListView) send.findViewById(R.id.plv_flow)).getCount());
    }

    @Test
    public void everyNewsScreenClearsTheUnreadCount() {
        Class<?>[] screens = { NewsActivity.class, SystemNewsActivity.class, RewardsNewsActivity.class,
                MentionNewsActivity.class, MineActivity.class };
        for (Class<?> c : screens) {
            // The unread count is set to 3 again before each screen, so each screen is checked on
            // its own.
            PushPreferences.getPreferences().edit().putInt(PushPreferences.KEY_MSG_COUNT, 3).commit();
            Robolectric.buildActivity(c.asSubclass(Activity.class)).setup();
            // The key must be removed, not merely set to 0; the class name serves as the failure
            // message.
            assertFalse(c.getSimpleName(), PushPreferences.getPreferences().contains(PushPreferences.KEY_MSG_COUNT));
        }
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsTheUserToSignIn() throws Exception {
        // Only the token is replaced, so the rest of the fixed account's sign-in stays stored.
        AppPrefs.getPrefs().edit().putString("accessToken", "stale").commit();
        SystemNewsActivity system = Robolectric.buildActivity(SystemNewsActivity.class).setup().get();
        // The token key is removed from the preferences, not just emptied, and the login screen is
        // started.
        await(() -> !AppPrefs.getPrefs().contains("accessToken"));
        assertEquals(VgoLoginActivity.class.getName(),
                shadowOf(system).getNextStartedActivity().getComponent().getClassName());
    }
}
