/*
 * Robolectric tests of priced and earn videos, run against the server through Backend and the open
 * and coins helpers from DetailsActivityTest. The purchase test walks the gate in order, setting
 * state through AppPrefs before each step. With no login the tap starts DownloadApkActivity; with
 * an empty userName it shows the phone-binding prompt; a bound user pays 3 coins, after which
 * balances, the stored coin_count and the buy flag are checked. The earn test checks that video
 * 2005 pays its viewer 5 coins from its owner once, and nothing on a second viewing.
 */
package com.cn21.vgo.ui.home;

import static com.cn21.vgo.ui.home.DetailsActivityTest.coins;
import static com.cn21.vgo.ui.home.DetailsActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import cn.com.chinatelecom.account.lib.ct.DownloadApkActivity;

import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.widget.CoinDialog;
import com.cn21.vgoshixin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Priced videos: the purchase gate and buying, and the coins an earn video pays once watched. */
@RunWith(VgoTestRunner.class)
public class PurchaseTest {

    private static final String OWNER = "userName=18900000003&password=123456"; // owner of 2010, 3 coins a view

    @Test
    public void thePurchaseGateAsksForALoginThenABoundPhoneThenPayment() throws Exception {
        // Cleared prefs mean no signed-in user, so tapping play starts the account library's
        // DownloadApkActivity.
        AppPrefs.getPrefs().edit().clear().commit();
        DetailsActivity details = open(Backend.video("", "2010"));
        details.findViewById(R.id.iv_details_header_icon).performClick();
        assertEquals(DownloadApkActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.finish();

        UserInfo me = Backend.signIn(Backend.newUser());
        // An empty stored userName makes the page treat the account as having no bound phone; it
        // is restored before paying.
        AppPrefs.getPrefs().edit().putString("userName", "").commit();
        Video.VideoData unbought = Backend.video(me.accessToken, "2010");
        details = open(unbought);
        details.findViewById(R.id.iv_details_header_icon).performClick();
        assertTrue(Backend.withText(null, "尚未绑定手机号").isShown());
        Backend.withText(null, "绑定").performClick();
        assertEquals(BindingActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.finish();

        AppPrefs.getPrefs().edit().putString("userName", me.accountName).commit();
        int ownerCoins = coins(OWNER);
        // Fetched now but opened only after buying, so that page runs on data from before the
        // purchase.
        Video.VideoData fetchedBefore = Backend.video(me.accessToken, "2010");
        final DetailsActivity paying = open(unbought);
        paying.findViewById(R.id.iv_details_header_icon).performClick();
        assertTrue(Backend.withText(null, "观看完整视频需要支付3流量币").isShown());
        assertFalse(paying.isPlayerPlaying());
        Backend.withText(null, "支付").performClick();
        Backend.await(paying::isPlayerPlaying);
        // Paying moves the price from viewer to owner: 30 and 12 coins before become 27 and 15.
        // The stored coin_count follows the viewer's new balance.
        assertEquals(me.coin - 3, coins("accessToken=" + me.accessToken));
        assertEquals(ownerCoins + 3, coins(OWNER));
        assertEquals(me.coin - 3, AppPrefs.getPrefs().getInt("coin_count", -1));
        assertTrue(Backend.video(me.accessToken, "2010").getBuy());
        paying.finish();

        // a page opened before the purchase still asks; the server's "bought already" lets it play
        final DetailsActivity stale = open(fetchedBefore);
        stale.findViewById(R.id.iv_details_header_icon).performClick();
        // Paying again on the stale page plays the video, and the balance stays at me.coin - 3, so
        // nothing is charged twice.
        Backend.withText(null, "支付").performClick();
        Backend.await(stale::isPlayerPlaying);
        assertEquals(me.coin - 3, coins("accessToken=" + me.accessToken));
        stale.finish();

        // bought: the page plays at once
        final DetailsActivity bought = open(Backend.video(me.accessToken, "2010"));
        Backend.await(bought::isPlayerPlaying);
    }

    @Test
    public void anEarnVideoWatchedToTheEndPaysItsCoinsOnce() throws Exception {
        String owner = "userName=18900000005&password=123456"; // owner of 2005, pays 5 coins a view
        int ownerCoins = coins(owner);
        UserInfo me = Backend.signIn(Backend.newUser());
        final DetailsActivity details = open(Backend.video(me.accessToken, "2005"));
        // The earn video does not autoplay. Tapping the icon plays it, and the coin dialog then
        // appears.
        assertFalse(details.isPlayerPlaying());

        details.findViewById(R.id.iv_details_header_icon).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof CoinDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog coin = ShadowDialog.getLatestDialog();
        // The dialog names the 5 coins earned. The viewer gains 5, the owner loses 5 and the grant
        // flag is set.
        assertEquals("恭喜您获得5流量币", Backend.withText(coin.getWindow().getDecorView(), "恭喜您获得5流量币").getText().toString());
        assertEquals(me.coin + 5, coins("accessToken=" + me.accessToken));
        assertEquals(ownerCoins - 5, coins(owner));
        assertTrue(Backend.video(me.accessToken, "2005").getGrant());
        coin.findViewById(R.id.iv_dialog_coin_clean).performClick();
        details.finish();

        // watched again: the video ends without paying
        final DetailsActivity again = open(Backend.video(me.accessToken, "2005"));
        again.findViewById(R.id.iv_details_header_icon).performClick();
        Backend.await(again::isPlayerPlaying);
        // Waits for playback to start and then stop, runs a further 500, and then expects no new
        // coins and the same latest dialog as before.
        Backend.await(() -> !again.isPlayerPlaying());
        Backend.run(500);
        assertEquals(me.coin + 5, coins("accessToken=" + me.accessToken));
        assertTrue(ShadowDialog.getLatestDialog() == coin);
    }
}
