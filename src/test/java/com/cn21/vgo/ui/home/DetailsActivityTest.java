/*
 * Robolectric tests of the video details screen, run against the server through Backend. Each test
 * signs in a user, fetches a video, opens DetailsActivity on it with open(), acts on its views,
 * then checks both the screen and the server's own numbers. Server state carries over between
 * calls, so the asserts compare with counts read before acting rather than with fixed values. The
 * static helpers open and coins are also imported by the other test classes in this package.
 */
package com.cn21.vgo.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.adapter.VideoListAdapter;
import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.ui.MainActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.widget.HomeItemView;
import com.cn21.vgo.widget.MaxGrantDialog;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The video details page: playback and its autoplay rules, reviews, forwards and rewards. */
@RunWith(VgoTestRunner.class)
public class DetailsActivityTest {

    /**
     * Puts the video under the extra key "VideoDate", builds and sets up the activity, then calls
     * Backend.run(300) before returning the page. Every test here and in the sibling classes opens
     * its pages this way.
     */
    static DetailsActivity open(Video.VideoData video) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("VideoDate", video);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        Backend.run(300);
        return details;
    }

    /**
     * Reads the server's total play count for the video, which arrives as a string and is parsed.
     * A non-numeric value throws NumberFormatException.
     */
    static int plays(String token, String id) throws Exception {
        return Integer.parseInt(Backend.video(token, id).getVideoPlaySum().getVvTotal());
    }

    /**
     * Logs in with whatever query string is given, a username and password pair or an accessToken.
     * It returns the coin field of the reply, so a balance can be read before and after an action.
     */
    static int coins(String params) throws Exception {
        return Backend.call("user/login", params).getInt("coin");
    }

    /** The newest entry of a video's review (0) or forward (6) list on the server. */
    static JSONObject newest(String id, int from) throws Exception {
        // The reviewList field holds JSON as a string, so it is parsed a second time. Only the
        // first page of 20 is requested and entry 0 is taken as the newest, so an empty list
        // throws.
        JSONObject list = new JSONObject(Backend.call("video/listReview", "videoId=" + id + "&reviewFrom=" + from
                + "&pageNo=1&pageSize=20").getString("reviewList"));
        return list.getJSONArray("list").getJSONObject(0);
    }

    /** The first row of the review or forward list the page shows. */
    static ReviewListResp.ReviewData first(DetailsActivity details) {
        // Header views make the list wrap its adapter, so the wrapped one is read. It returns null
        // while no rows are loaded, which the await conditions below rely on.
        Adapter rows = ((HeaderViewListAdapter) details.listView.getAdapter()).getWrappedAdapter();
        return rows.getCount() > 0 ? (ReviewListResp.ReviewData) rows.getItem(0) : null;
    }

    @Test
    public void aFreeVideoPlaysAtOnceAndItsPlayIsCountedOnTheServer() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        // The count is read before opening, so the check below holds however many plays earlier
        // runs left on the server.
        int before = plays(me.accessToken, "2012");
        final DetailsActivity details = open(Backend.video(me.accessToken, "2012"));

        Backend.await(details::isPlayerPlaying);
        Backend.await(() -> details.findViewById(R.id.sv_details_header_video).isShown());
        // One open must add exactly one play: 41 plays before gives 42 on the server, and the
        // header reads "42次播放".
        assertEquals(before + 1, plays(me.accessToken, "2012"));
        assertEquals((before + 1) + "次播放", details.headerView.playCountView.getText().toString());
    }

    @Test
    public void autoplayWaitsForALoginAndForPaymentButNotForTheOwner() throws Exception {
        // Cleared preferences leave no signed-in user, and the video is fetched with an empty
        // token.
        AppPrefs.getPrefs().edit().clear().commit();
        DetailsActivity details = open(Backend.video("", "2012"));
        assertFalse(details.isPlayerPlaying());
        // Without a login the page shows the play icon instead of starting.
        assertTrue(details.headerView.iconView.isShown());

        UserInfo me = Backend.signIn(Backend.newUser());
        // Video 2010 is priced. A signed-in user who has not bought it gets no autoplay and sees
        // the price "付3牛".
        details = open(Backend.video(me.accessToken, "2010"));
        assertFalse(details.isPlayerPlaying());
        assertEquals("付3牛", details.headerView.coinView.getText().toString());

        // The same priced video plays at once for its owner.
        UserInfo owner = Backend.signIn("userName=18900000003&password=123456");
        final DetailsActivity own = open(Backend.video(owner.accessToken, "2010"));
        Backend.await(own::isPlayerPlaying);
    }

    @Test
    public void aReviewAndAForwardAreSavedOnTheServerAndShownInTheirLists() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        Video.VideoData video = Backend.video(me.accessToken, "2006");
        final DetailsActivity details = open(video);
        EditText input = (EditText) details.findViewById(R.id.et_details_input);
        View send = details.findViewById(R.id.bt_details_send_out);

        // The review button sets the shared input and send button to reviewing. Sending empty text
        // only raises a prompt toast.
        details.findViewById(R.id.imb_item_home_review_count).performClick();
        send.performClick();
        assertEquals("请输入您要评论的内容!!!", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.imb_item_home_review_count).performClick();
        input.setText("弹得真好");
        send.performClick();
        // The expected label is the review count at fetch time plus one: 7 reviews give "8评论".
        final String reviews = (video.getReviewNum() + 1) + "评论";
        // The server and the list are checked only after both the header label has changed and a
        // first row has loaded.
        Backend.await(() -> details.headerView.reviewButton.getText().toString().equals(reviews) && first(details) != null);
        // Source 0 is the server's review list. Its newest entry must carry this text and the
        // signed-in user's id.
        JSONObject review = newest("2006", 0);
        assertEquals("弹得真好", review.getString("reviewContent"));
        assertEquals(me.id, review.getString("userId"));
        assertEquals("弹得真好", first(details).getReviewContent());

        // The forward button switches the same input to forwarding. The forward is stored under
        // source 6 and raises the forward count by one.
        details.findViewById(R.id.imb_item_home_relay_count).performClick();
        input.setText("转给朋友");
        send.performClick();
        final String forwards = (video.getTransmitNum() + 1) + "转发";
        Backend.await(() -> details.headerView.forwardButton.getText().toString().equals(forwards));
        assertEquals("转给朋友", newest("2006", 6).getString("reviewContent"));
        Backend.await(() -> first(details) != null && "转给朋友".equals(first(details).getReviewContent()));
        // A forward also puts the video first in the user's own type=4 list.
        assertEquals("2006", Backend.videos(me.accessToken, "type=4&userId=" + me.id).get(0).getId());
    }

    @Test
    public void aRewardMovesOneCoinToTheOwnerButNobodyRewardsTheirOwnVideo() throws Exception {
        UserInfo me = Backend.signIn(Backend.newUser());
        String owner = "userName=18900000002&password=123456";
        // The owner's balance is read through their own login before the reward, so the check
        // below is relative.
        int ownerCoins = coins(owner);
        Video.VideoData video = Backend.video(me.accessToken, "2006");
        final DetailsActivity details = open(video);

        details.findViewById(R.id.imb_item_home_coin_count).performClick();
        // The reward asks for confirmation, and the button labelled 确定 is found by its text.
        Backend.withText(null, "确定").performClick();
        final String rewards = (video.getAwardNum() + 1) + "打赏";
        Backend.await(() -> details.headerView.rewardsButton.getText().toString().equals(rewards));
        // One reward moves one coin. A rewarder with 20 and an owner with 50 end with 19 and 51.
        assertEquals(me.coin - 1, coins("accessToken=" + me.accessToken));
        assertEquals(ownerCoins + 1, coins(owner));

        // the feed refuses before asking the server; the details page shows the server's refusal
        UserInfo self = Backend.signIn(owner);
        // The owner's type=3 feed is fetched here to find where video 2006 sits in it. The loop
        // below needs 2006 to be in this list, or get throws IndexOutOfBoundsException.
        List<Video.VideoData> feed = Backend.videos(self.accessToken, "type=3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullListView list = (PullListView) main.findViewById(R.id.plv_home);
        final VideoListAdapter rows = (VideoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Backend.await(() -> rows.getCount() > 0);
        int position = 0;
        while (!feed.get(position).getId().equals("2006")) {
            position++;
        }
        ((HomeItemView) rows.getView(position, null, list)).coinCountButton.performClick();
        Backend.withText(null, "确定").performClick();
        // The feed's refusal comes from a string resource and is already shown here without any
        // wait.
        assertEquals(main.getString(R.string.cannot_reward_self), ShadowToast.getTextOfLatestToast());
        final DetailsActivity ownDetails = open(Backend.video(self.accessToken, "2006"));
        ownDetails.findViewById(R.id.imb_item_home_coin_count).performClick();
        Backend.withText(null, "确定").performClick();
        // The details page instead waits for the server's refusal text. The owner's balance must
        // stay at ownerCoins + 1 from the earlier reward.
        Backend.await(() -> "不能打赏自己".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ownerCoins + 1, coins(owner));
    }

    @Test
    public void theMostCoinsAVideoTakesAreSetBetweenTenAndAHundred() throws Exception {
        // A one-element array lets the anonymous listener record the value it receives.
        final int[] confirmed = { 0 };
        // A plain Activity is enough to host the dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MaxGrantDialog dialog = new MaxGrantDialog(host, new MaxGrantDialog.OnMaxGrantListener() {
            @Override
            public void onMaxGrantConfirmed(int coin) {
                confirmed[0] = coin;
            }
        });
        dialog.show();
        EditText coins = (EditText) dialog.findViewById(R.id.max_grant_coin_eidttext);
        // The dialog starts at 10, the low end of the range.
        assertEquals("10", coins.getText().toString());

        // 101 is above the range and "5牛" is not a number. Each one keeps the dialog open and
        // shows its own toast.
        coins.setText("101");
        dialog.findViewById(R.id.grant_setup_confirm).performClick();
        assertEquals(host.getString(R.string.please_input_correct_range), ShadowToast.getTextOfLatestToast());
        coins.setText("5牛");
        dialog.findViewById(R.id.grant_setup_confirm).performClick();
        assertEquals(host.getString(R.string.please_input_correct_number), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // 100 is accepted as the inclusive upper bound. It reaches the listener, and the dialog
        // closes.
        coins.setText("100");
        dialog.findViewById(R.id.grant_setup_confirm).performClick();
        assertEquals(100, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
