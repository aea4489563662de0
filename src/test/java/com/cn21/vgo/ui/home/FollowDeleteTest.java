/*
 * Robolectric tests of following a video's owner and of an owner deleting their own content, each
 * checked on the server through Backend. openFeed sets up MainActivity and keeps its list and
 * wrapped adapter in fields that row and the tests read, so openFeed must run before row is used.
 * The first test follows from the feed, checks that the details page agrees, unfollows by adding a
 * request straight to the queue, and expects both buttons to revert. The second test deletes an
 * uploaded video from its details page and a forward from the user's own list, then checks that
 * the server no longer returns either.
 */
package com.cn21.vgo.ui.home;

import static com.cn21.vgo.ui.home.DetailsActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.adapter.HomeVideoAdapter;
import com.cn21.vgo.adapter.VideoListAdapter;
import com.cn21.vgo.bean.req.PersonIndexReq;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.request.FriendshipDestroyRequest;
import com.cn21.vgo.ui.MainActivity;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.HomeItemView;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Following a video's owner from the feed and the details page, and an owner deleting videos. */
@RunWith(VgoTestRunner.class)
public class FollowDeleteTest {

    /**
     * Set by openFeed and read by row and the tests; null until openFeed runs.
     */
    private MainActivity main;
    private PullListView list;
    private VideoListAdapter feed;

    private void openFeed() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (PullListView) main.findViewById(R.id.plv_home);
        feed = (VideoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // openFeed returns only once the feed holds at least one row.
        Backend.await(() -> feed.getCount() > 0);
    }

    private HomeItemView row(int position) {
        // Builds a new row view on each call, so an awaited condition re-reads that position's
        // current data every time.
        return (HomeItemView) feed.getView(position, null, list);
    }

    /**
     * Scans only the first page of 50 friends for the id, so a follow beyond that page would read
     * as not followed.
     */
    private static boolean follows(UserInfo me, String userId) throws Exception {
        JSONArray friends = Backend.call("friendship/listFriends", "accessToken=" + me.accessToken
                + "&pageNo=1&pageSize=50").getJSONArray("pageList");
        for (int i = 0; i < friends.length(); i++) {
            if (friends.getJSONObject(i).getString("id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static void confirm() {
        // Presses the positive button of the latest alert dialog, which the delete buttons raise.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void followsFromTheFeedAndTheDetailsReachTheServerAndAnUnfollowTurnsBothButtonsBack() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        // The first video of the type=3 feed is taken as row 0 of the main screen, whose follow
        // button is pressed below.
        Video.VideoData first = Backend.videos(me.accessToken, "type=3").get(0);
        final String owner = first.getUserId();
        openFeed();

        row(0).attentionButton.performClick();
        Backend.await(() -> row(0).attentionButton.getText().toString().equals(main.getString(R.string.already_attention)));
        assertTrue(follows(me, owner));
        final DetailsActivity details = open(Backend.video(me.accessToken, first.getId()));
        assertEquals(main.getString(R.string.already_attention), details.headerView.attentionView.getText().toString());

        // another user's page unfollows with this request, under the same receiver name
        PersonIndexReq req = new PersonIndexReq(me.accessToken);
        req.setUserId(owner);
        FriendshipDestroyRequest unfollow = new FriendshipDestroyRequest(this, req.toString());
        // With the receiver name videolist_att and the owner as target, the result must reach both
        // the details header and the feed row, as the await below requires.
        unfollow.setReceiverName("videolist_att");
        unfollow.setTargetId(owner);
        VolleyFactory.getRequestQueue(main).add(unfollow);
        final String plain = main.getString(R.string.attention);
        Backend.await(() -> details.headerView.attentionView.getText().toString().equals(plain)
                && row(0).attentionButton.getText().toString().equals(plain));
        assertFalse(follows(me, owner));

        // Following again from the details header restores both the followed label and the server
        // record.
        details.headerView.attentionView.performClick();
        Backend.await(() -> details.headerView.attentionView.getText().toString().equals(main.getString(R.string.already_attention)));
        assertTrue(follows(me, owner));
    }

    @Test
    public void anOwnerDeletesTheirVideoFromItsDetailsAndAForwardFromTheirListAndTheServerDropsBoth() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        // The fresh upload is the newest video, so row 0 of the feed shows its description.
        String id = Backend.upload(me, "我的第一条视频");
        openFeed();
        assertEquals("我的第一条视频", row(0).descView.getText().toString());

        Intent own = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("VideoDate", Backend.video(me.accessToken, id)).putExtra(DetailsActivity.SDI_EXTRA, true);
        final DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, own).setup().get();
        assertTrue(details.headerView.deleteVideoIcon.isShown());
        details.headerView.deleteVideoIcon.performClick();
        confirm();
        // After confirming, the page finishes with RESULT_OK and the deleted id under "vid" for
        // the screen that opened it.
        Backend.await(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals(id, shadowOf(details).getResultIntent().getStringExtra("vid"));
        assertFalse(Backend.videos(me.accessToken, "type=3").get(0).getId().equals(id));
        assertFalse(row(0).descView.getText().toString().equals("我的第一条视频"));

        // The forward count is read first. The transmit call below raises it, and once the forward
        // is deleted the server count must be back at this value.
        int forwards = Backend.video(me.accessToken, "2006").getTransmitNum();
        Backend.call("video/transmit", "accessToken=" + me.accessToken + "&videoId=2006&content=转发一下");
        // The adapter is put on the event bus before the delete, and the await below relies on it
        // emptying itself afterwards.
        final HomeVideoAdapter mine = new HomeVideoAdapter(main, true);
        mine.registerEventBus();
        mine.addVideos(Backend.videos(me.accessToken, "type=4&userId=" + me.id));
        HomeItemView card = (HomeItemView) mine.getView(0, null, list);
        assertTrue(card.deleteVideoButton.getVisibility() == android.view.View.VISIBLE);
        card.deleteVideoButton.performClick();
        confirm();
        Backend.await(mine::isDataEmpty);
        assertTrue(Backend.videos(me.accessToken, "type=4&userId=" + me.id).isEmpty());
        assertEquals(forwards, Backend.video(me.accessToken, "2006").getTransmitNum());
    }
}
