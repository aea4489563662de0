/*
 * Robolectric tests of MainActivity's home tab, covering the PullListView feed filled from the
 * server's type=3 video list, its paging with an ad row and its load-more call, and the header's
 * coin count, unread badge, banner and links. The feed test first uploads videos until the server
 * holds at least twelve, so a second page exists. It then compares the descriptions the adapter
 * renders with the server's memo fields. desc renders a row through getView and reads its
 * description text.
 */
package com.cn21.vgo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.adapter.VideoListAdapter;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.ui.EventsActivity;
import com.cn21.vgo.ui.MainActivity;
import com.cn21.vgo.ui.user.FlowActivity;
import com.cn21.vgo.ui.user.NewsActivity;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgo.widget.HomeItemView;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The home tab: the server's feed, its pages and ads, the banner and the header's links. */
@RunWith(VgoTestRunner.class)
public class HomeFeedTest {

    @Test
    public void theFeedShowsTheServersVideosAndLoadsTheNextPageWithAnAdInItsSlot() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        List<Video.VideoData> server = Backend.videos(me.accessToken, "type=3");
        // Uploads until twelve videos exist so a second page is certain; the list is re-read after
        // each upload.
        while (server.size() < 12) {
            Backend.upload(me, "第" + server.size() + "条");
            server = Backend.videos(me.accessToken, "type=3");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullListView list = (PullListView) main.findViewById(R.id.plv_home);
        // The list's adapter is a header wrapper; the feed is the VideoListAdapter inside it.
        final VideoListAdapter feed = (VideoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Backend.await(() -> feed.getCount() > 0);

        // page one: ten videos, its ad in slot 10
        assertEquals(11, feed.getCount());
        assertEquals(server.get(0).getMemo(), desc(feed, list, 0));
        assertEquals(1, feed.getItemViewType(10));

        // the list's load-more callback, as the footer or a scroll to the end calls it
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // Calls the load-more listener directly instead of scrolling.
        new HomeLoadMoreListener(home).onLoadMore();
        Backend.await(() -> feed.getCount() > 11);

        // page two holds the rest; its ad waits for slot 21, which needs twenty videos
        assertEquals(server.size() + 1, feed.getCount());
        assertEquals(server.get(10).getMemo(), desc(feed, list, 11));
        assertEquals(server.get(server.size() - 1).getMemo(), desc(feed, list, feed.getCount() - 1));
    }

    @Test
    public void theHeaderShowsCoinsAndUnreadCountAndLeadsToFlowNewsAndTheBannersEvent() throws Exception {
        // Written before the activity is built so the header reads 150 on start; the badge caps it
        // at "99+".
        PushPreferences.getPreferences().edit().putInt(PushPreferences.KEY_MSG_COUNT, 150).commit();
        UserInfo me = Backend.signIn(Backend.newUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> main.findViewById(R.id.img_banner) != null && main.findViewById(R.id.img_banner).isShown());
        View banner = main.findViewById(R.id.img_banner);

        TextView unread = (TextView) main.findViewById(R.id.tv_home_messgae_number);
        assertEquals("99+", unread.getText().toString());
        assertTrue(unread.isShown());
        // The coin count must equal the value the sign-in returned.
        assertEquals(String.valueOf(me.coin), ((TextView) main.findViewById(R.id.tv_home_coin_number)).getText().toString());

        banner.performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("http://portal.example/event/1.html", event.getStringExtra("url"));
        main.findViewById(R.id.home_fragment_coin).performClick();
        assertEquals(FlowActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.home_fragment_message).performClick();
        assertEquals(NewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The banner variable still holds the earlier view, so its visibility shows the close
        // button hid it.
        main.findViewById(R.id.btn_close_banner).performClick();
        assertFalse(banner.isShown());
    }

    private static String desc(VideoListAdapter feed, ViewGroup list, int position) {
        // A null convertView makes getView build a fresh row instead of reusing one.
        return ((HomeItemView) feed.getView(position, null, list)).descView.getText().toString();
    }
}
