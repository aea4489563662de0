/*
 * Robolectric tests that drive the browsing screens against a live test backend reached through
 * Backend. Each test signs in a fresh user or stays anonymous, clicks views, and polls with await
 * until asynchronous loads reach an adapter. Navigation is checked by reading the intent the
 * shadow recorded as started next; next then opens the target activity from a parcelled copy of
 * that intent. rows unwraps header-decorated list adapters, so counts and indexes refer to data
 * rows. The @After hook signs out so that no test begins with a session left over from the one
 * before.
 */
package com.cn21.vgo.ui;

import static com.cn21.vgo.Backend.await;
import static com.cn21.vgo.Backend.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.vgo.Backend;
import com.cn21.vgo.Device;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.adapter.VideoCategoryAdapter;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.entity.VideoCategory;
import com.cn21.vgo.ui.discovery.RecommendedAttentionActivity;
import com.cn21.vgo.ui.found.SearchActivity;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.ui.found.VideoListActivity;
import com.cn21.vgo.ui.home.DetailsActivity;
import com.cn21.vgo.widget.FansItem;
import com.cn21.vgo.widget.HomeItemView;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Browsing: look-around, discovery, channel lists, recommended users and another user's page. */
@RunWith(VgoTestRunner.class)
public class BrowseTest {

    /**
     * setup runs the whole create-start-resume sequence, so views exist and any loads started on
     * create are under way before the caller looks.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The activity the given one started last, checked to be of the class and opened with a copy
     * of its intent, as the platform hands it over (the extras are not the sender's objects).
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The intent is taken off the shadow's queue of started activities, so a later call
        // inspects the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The target is built from Device.parceled's copy rather than the sender's intent, so
        // extras arrive as new objects.
        return open(cls, Device.parceled(intent));
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
     * Unwrapping makes index 0 the first data row and keeps those extra views out of getCount. A
     * missing adapter comes back as null, which is why callers check rows(list) != null before
     * counting.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The first row of the user's forwards, as their page's forward tab shows it. */
    private static HomeItemView firstForward(UserInfo user) throws Exception {
        // The page receives only a record with the user's id set, under extra_data.
        UserInfoTable.UserInfoData data = new UserInfoTable.UserInfoData();
        data.setId(user.id);
        SelectedDetailedActivity page = open(SelectedDetailedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectedDetailedActivity.class).putExtra("extra_data", data));
        // Switches the page to its forward tab, which refills the same list with the user's
        // forwards.
        page.findViewById(R.id.ll_personal_relay).performClick();
        ListView list = (ListView) page.findViewById(R.id.plv_selected);
        // The wait ends only on exactly one row with a bound item, which fits the fan in the
        // forward test, who has made a single forward.
        await(() -> rows(list).getCount() == 1 && rows(list).getItem(0) != null);
        // The row is inflated with no convert view, so it shows the item's own binding and not a
        // recycled one.
        return (HomeItemView) rows(list).getView(0, null, list);
    }

    /**
     * Clears the session so the next test starts signed out, because several tests here sign in as
     * a new user.
     */
    @After
    public void signOut() {
        Backend.signOut();
    }

    @Test
    public void lookAroundShowsTheServersChannelsAndOpensTheirVideos() throws Exception {
        // Built with no intent and no session, so the look-around channels load for an anonymous
        // visitor.
        VgoLoginActivity login = Robolectric.buildActivity(VgoLoginActivity.class).setup().get();
        // The private adapter is read by reflection because its count is the signal that the
        // channel request has finished.
        VideoCategoryAdapter channels = ReflectionHelpers.getField(login, "lookAroundAdapter");
        // The wait ends only when the adapter holds exactly 12 channels.
        await(() -> channels.getCount() == 12);
        TextView pets = (TextView) login.findViewById(R.id.look_around1);
        // The button look_around1 shows the adapter's item at index 1, so buttons map to channels
        // by position.
        assertEquals(((VideoCategory) channels.getItem(1)).getName(), pets.getText().toString());

        pets.performClick();
        VideoListActivity list = next(login, VideoListActivity.class);
        ListView videos = (ListView) list.findViewById(R.id.channel_list);
        // This wait only checks that some rows exist; the exact count is asserted afterwards, so a
        // wrong count fails the assertion instead of hanging the wait.
        await(() -> rows(videos) != null && rows(videos).getCount() > 0);
        // the server's two videos of this channel
        assertEquals(2, rows(videos).getCount());
        for (int i = 0; i < 2; i++) {
            // Every row carries the clicked channel's category, so the list is filtered by that
            // channel.
            assertEquals("萌宠", ((Video.VideoData) rows(videos).getItem(i)).getCategorys());
        }

        login.findViewById(R.id.look_around_search).performClick();
        // The search entry is only checked to start SearchActivity; that activity is not opened.
        assertEquals(SearchActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChannelOfMoreThanOnePageShowsEachOfItsVideosOnce() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        List<String> uploads = new ArrayList<>();
        try {
            // Eleven uploads are one more than the first page of ten rows awaited below, so a
            // second page is needed.
            while (uploads.size() < 11) {
                uploads.add(Backend.upload(me, "校园" + uploads.size()));
            }
            // The server's own listing, read after the uploads, gives the expected order and
            // total.
            List<Video.VideoData> server = Backend.videos(me.accessToken, "category=校园");
            VideoListActivity page = open(VideoListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra(VideoListActivity.KEY_CATEGORY, "校园"));
            ListView list = (ListView) page.findViewById(R.id.channel_list);
            await(() -> rows(list) != null && rows(list).getCount() == 10);
            // Triggers the next page through the private listener instead of scrolling the
            // pull-to-load view.
            ReflectionHelpers.<com.opensource.pullview.OnLoadMoreListener>getField(page, "loadMoreListener").onLoadMore();
            // Waiting for the server's total and then comparing id by id catches rows that are
            // repeated or skipped where the two pages meet.
            await(() -> rows(list).getCount() == server.size());
            for (int i = 0; i < server.size(); i++) {
                assertEquals(server.get(i).getId(), ((Video.VideoData) rows(list).getItem(i)).getId());
                // Each row is rendered to check that its description view shows the video's memo,
                // not just that the item data matches.
                assertEquals(server.get(i).getMemo(), ((HomeItemView) rows(list).getView(i, null, list)).descView.getText().toString());
            }
        } finally {
            // The uploads are deleted even when an assertion fails, so the channel does not grow
            // from run to run.
            for (String id : uploads) {
                Backend.call("video/delete", "accessToken=" + me.accessToken + "&videoId=" + id);
            }
        }
    }

    @Test
    public void fewerChannelsThanButtonsLeaveTheRestBlankAndInert() throws Exception {
        VgoLoginActivity login = Robolectric.buildActivity(VgoLoginActivity.class).setup().get();
        VideoCategory only = new VideoCategory();
        only.setName("旅行");
        LoginHandler handler = new LoginHandler(login);
        // Hands LoginHandler a message whose obj is a one-channel list, driving the look-around
        // update directly without a network call.
        handler.handleMessage(handler.obtainMessage(-1, Arrays.asList(only)));
        assertEquals("旅行", ((TextView) login.findViewById(R.id.look_around0)).getText().toString());
        TextView blank = (TextView) login.findViewById(R.id.look_around1);
        // Buttons past the end of the list are cleared to empty text.
        assertEquals("", blank.getText().toString());
        blank.performClick();
        // A blank button starts nothing, so the shadow has no recorded start to return.
        assertNull(shadowOf(login).getNextStartedActivity());
        // an empty answer keeps what is shown
        handler.handleMessage(handler.obtainMessage(-1, Arrays.asList()));
        assertEquals("旅行", ((TextView) login.findViewById(R.id.look_around0)).getText().toString());
    }

    @Test
    public void discoveryShowsAdsVideosChannelsAndRecommendedUsers() throws Exception {
        Backend.signIn(Backend.newUser());
        MainActivity main = open(MainActivity.class, new Intent().putExtra("first_login", true));
        // Lookups start from the decor view, so views on any pager page or in the grid can be
        // found by id.
        View root = main.getWindow().getDecorView();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_discovery_greatest);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.usg_discovery_chenel_list);
        // two ads of the discovery space, then the recommended videos: five pages
        await(() -> pager.getAdapter().getCount() == 5
                && ((VideoCategory) grid.getAdapter().getItem(0)).getThumbPicUrl() != null);

        // The first thumbnail on screen belongs to an ad page, so the click opens the events page
        // with the ad's link.
        shown(root, R.id.iv_gratest_thumb).get(0).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), ad.getComponent().getClassName());
        // Only the url's prefix is asserted, because the ad's own path is not fixed.
        assertTrue(ad.getStringExtra("url").startsWith("http://portal.example/event/"));

        // Index 2 is past the two ad pages, so it shows a video page with a play button.
        pager.setCurrentItem(2);
        // Waits until a play button is on screen, because the page at index 2 may not have been
        // built yet when the item changes.
        await(() -> !shown(root, R.id.iv_gratest_play).isEmpty());
        shown(root, R.id.iv_gratest_play).get(0).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), video.getComponent().getClassName());
        // The details screen receives the video as a parcelable under VideoDate, with its id set.
        assertTrue(((Video.VideoData) video.getParcelableExtra("VideoDate")).getId() != null);

        // Clicks grid position 2, passing the grid's third child as the clicked view.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // The category extra must be the name of the channel at that position in the server's
        // order.
        assertEquals("美食", shadowOf(main).getNextStartedActivity().getStringExtra("category"));

        main.findViewById(R.id.more_recommand).performClick();
        assertEquals(RecommendedAttentionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // an avatar opens that user's page once the recommendations have come
        Intent[] person = new Intent[1];
        // Clicks again and again until a start is recorded, because the avatar does nothing until
        // the recommendations arrive. The one-element array lets the lambda hand the intent out.
        await(() -> {
            main.findViewById(R.id.recommand_1).performClick();
            return (person[0] = shadowOf(main).getNextStartedActivity()) != null;
        });
        assertEquals(SelectedDetailedActivity.class.getName(), person[0].getComponent().getClassName());
        // The recommended user arrives as a parcelable UserInfoData under extra_data, with its id
        // set.
        assertTrue(person[0].<UserInfoTable.UserInfoData>getParcelableExtra("extra_data").getId() != null);
    }

    @Test
    public void followingFromTheRecommendedListReachesTheServer() throws Exception {
        // A new user follows nobody, so the first recommendation is someone the user can still
        // follow.
        Backend.signIn(Backend.newUser());
        RecommendedAttentionActivity page = open(RecommendedAttentionActivity.class, new Intent());
        ListView list = (ListView) page.findViewById(R.id.plv_flow);
        await(() -> rows(list) != null && rows(list).getCount() > 0);
        UserInfoTable.UserInfoData first = (UserInfoTable.UserInfoData) rows(list).getItem(0);
        // The follow button is taken from the first rendered row, which is the row for item 0.
        TextView follow = (TextView) shown(list, R.id.btn_item_fans_pay_attention).get(0);
        follow.performClick();
        // The button's text changes to the already-following string once the server has accepted
        // the follow. contentEquals compares it with the CharSequence from getText.
        await(() -> page.getString(R.string.already_attention).contentEquals(
                ((TextView) shown(list, R.id.btn_item_fans_pay_attention).get(0)).getText()));

        // the server no longer recommends whom the user follows
        RecommendedAttentionActivity again = open(RecommendedAttentionActivity.class, new Intent());
        ListView list2 = (ListView) again.findViewById(R.id.plv_flow);
        await(() -> rows(list2) != null && rows(list2).getCount() > 0);
        // The comparison is by id over the reloaded list, so the followed user must be absent from
        // every row.
        for (int i = 0; i < rows(list2).getCount(); i++) {
            assertFalse(first.getId().equals(((UserInfoTable.UserInfoData) rows(list2).getItem(i)).getId()));
        }
    }

    @Test
    public void anotherUsersPageShowsTheirVideosAndReviewsAndTakesFollowAndReport() throws Exception {
        Backend.signIn(Backend.newUser());
        RecommendedAttentionActivity recommended = open(RecommendedAttentionActivity.class, new Intent());
        ListView people = (ListView) recommended.findViewById(R.id.plv_flow);
        // At least two rows are needed for the wanted user to be among them.
        await(() -> rows(people) != null && rows(people).getCount() > 1);
        // the seeded user 4 (大熊), who has videos and reviews
        for (int i = 0; i < people.getChildCount(); i++) {
            // Only rows already laid out as children are scanned, and the instanceof check skips
            // views that are not FansItem rows.
            if (people.getChildAt(i) instanceof FansItem && "大熊".contentEquals(((FansItem) people.getChildAt(i)).nameView.getText())) {
                people.getChildAt(i).performClick();
            }
        }
        // next expects the matching row's click to have started the user's page.
        SelectedDetailedActivity page = next(recommended, SelectedDetailedActivity.class);
        ListView list = (ListView) page.findViewById(R.id.plv_selected);
        // The header counts are parsed as the expected row counts of the two tabs, so they must be
        // plain integers.
        int videos = Integer.parseInt(((TextView) page.findViewById(R.id.tv_personal_video_count)).getText().toString());
        int reviews = Integer.parseInt(((TextView) page.findViewById(R.id.tv_personal_review_count)).getText().toString());
        assertTrue(videos > 0 && reviews > 0);
        // The video tab shows first. Waiting also for a non-null first item makes sure the data is
        // bound, not only counted.
        await(() -> rows(list).getCount() == videos && rows(list).getItem(0) != null);
        // The owner id is compared as the string 4.
        assertEquals("4", ((Video.VideoData) rows(list).getItem(0)).getUserId());

        // The review tab fills the same list, replacing the video rows.
        page.findViewById(R.id.ll_personal_review).performClick();
        await(() -> rows(list).getCount() == reviews && rows(list).getItem(0) != null);

        String fans = ((TextView) page.findViewById(R.id.tv_selected_user_fans)).getText().toString();
        page.findViewById(R.id.btn_selected_add_attention).performClick();
        await(() -> page.getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
        // The label is a number followed by 粉丝. For example, 12粉丝 before following parses to 12,
        // so 13粉丝 is expected afterwards.
        int before = Integer.parseInt(fans.replace("粉丝", ""));
        assertEquals((before + 1) + "粉丝", ((TextView) page.findViewById(R.id.tv_selected_user_fans)).getText().toString());

        // the menu offers recommending (a share) to a signed-in user, and reporting
        page.findViewById(R.id.btn_titlebar_right1).performClick();
        // The menu opens as the application's latest popup window, and its entries are read from
        // that window's content view.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("推荐用户", ((TextView) shown(menu, 0).get(0)).getText().toString());
        TextView report = (TextView) shown(menu, 1).get(0);
        assertEquals("举报该用户", report.getText().toString());
        // The report is done once the server's success toast appears.
        report.performClick();
        await(() -> "提交举报信息成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aUsersPageOpenedWithoutAUserClosesWithoutCrashing() {
        // a row without a user opens the page with a null user, as UserItemClickListener does
        Intent intent = new Intent().putExtra("extra_data", (UserInfoTable.UserInfoData) null);
        // setup runs the full start even with a null user, and the page is expected to finish
        // itself during it.
        ActivityController<SelectedDetailedActivity> page =
                Robolectric.buildActivity(SelectedDetailedActivity.class, intent).setup();
        assertTrue(page.get().isFinishing());
        assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());
        // The rest of the lifecycle is driven too, so tearing down the page with a null user is
        // also tested.
        page.pause().stop().destroy();
    }

    @Test
    public void aForwardOfTheViewersVideoNamesTheForwarderAndShowsSignedOutToo() throws Exception {
        // The fan is never signed in on the device; their requests use their own token directly.
        UserInfo fan = Backend.newUser();
        String nick = "转发者" + fan.id;
        // A nickname built from the fan's id makes the expected forwarder name unique to this run.
        Backend.call("user/update", "accessToken=" + fan.accessToken + "&nickName=" + nick);
        // Forwards video 2009 with a comment, which gives the fan exactly one forward.
        Backend.call("video/transmit", "accessToken=" + fan.accessToken + "&videoId=2009&content=转给大家");

        // the video's owner looks at the fan's forwards
        Backend.signIn("userName=18900000006&password=123456");
        // The row names the forwarder in forwardView and the video's owner in userNameView.
        HomeItemView row = firstForward(fan);
        assertEquals(nick, row.forwardView.getText().toString());
        assertEquals("旅行家", row.userNameView.getText().toString());

        // Reopening the page after signing out shows that the forwarder's name is rendered without
        // a session as well.
        Backend.signOut();
        assertEquals(nick, firstForward(fan).forwardView.getText().toString());
    }
}
