/*
 * Robolectric tests of UserFragment in the Me tab, covering the score and level display, the
 * credit shop link, cache clearing, the upgrade check and logout. openMeTab builds MainActivity,
 * clicks the Me tab and idles the main looper, then finds the fragment by its class-name tag. main
 * is kept in a field so text and the clicks can reach its views, which means openMeTab must run
 * first. Clear-cache and logout both open a popup whose first child under details_view is the
 * confirm button, which confirmPopup clicks. Each test signs in a fresh user, and the after hook
 * signs out and clears the ad preferences.
 */
package com.cn21.vgo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.service.SmartPipeService;
import com.cn21.vgo.ui.EventsActivity;
import com.cn21.vgo.ui.MainActivity;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.util.AdPrefs;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Me tab's hub (UserFragment) of a signed-in user, on the stub server. */
@RunWith(VgoTestRunner.class)
public class UserFragmentTest {

    /** The app keeps its preferences in static fields that outlive a test: leave them signed out. */
    @After
    public void signOut() {
        Backend.signOut();
        // Clears the ad records as well, since the logout test writes some.
        AdPrefs.getPrefs().edit().clear().commit();
    }

    private MainActivity main;

    private UserFragment openMeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_main_user).performClick();
        // Idling runs the work the tab switch posted, so the fragment is there before
        // findFragmentByTag looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return (UserFragment) main.getSupportFragmentManager().findFragmentByTag(UserFragment.class.getName());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The confirm button the popup adds (id 0) for clear-cache and logout. */
    private void confirmPopup(UserFragment me) {
        ((ViewGroup) me.popupMenu.getContentView().findViewById(R.id.details_view)).getChildAt(0).performClick();
    }

    @Test
    public void hubShowsTheScoreOpensTheCreditShopClearsTheCacheAndChecksForUpgrades() throws Exception {
        Backend.signIn(Backend.newUser());
        // A 1 MiB file in the cache directory, which the hub should report as "1.00MB".
        File cached = new File(PathUtils.getCacheDir(RuntimeEnvironment.getApplication()), "clip.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024 * 1024]);
        }
        UserFragment me = openMeTab();
        // A fresh user shows 0/100 progress at LV1, with 100 stored as total_integration.
        Backend.await(() -> text(R.id.text_integration_progress).equals("0/100"));
        assertEquals("LV1", text(R.id.text_level));
        assertEquals(100, AppPrefs.getPrefs().getInt("total_integration", 0));
        Backend.await(() -> text(R.id.tv_user_cache_size).equals("1.00MB"));

        main.findViewById(R.id.layout_integration).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), shop.getComponent().getClassName());
        String page;
        try (InputStream in = new URL(shop.getStringExtra("url")).openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        // the server took the signed token: the page is the user's own score shop
        assertTrue(page, page.contains("积分兑换") && page.contains("每10积分可兑换1流量币"));

        // an exported video (a draft's) is the user's, not the cache's
        File video = new File(PathUtils.getVideoDir(RuntimeEnvironment.getApplication()), "VID_1.mp4");
        // createNewFile must return true, so the video did not exist before the test.
        assertTrue(video.createNewFile());
        main.findViewById(R.id.btn_user_clean_cache).performClick();
        confirmPopup(me);
        // After confirming, the size reads "0M"; the cache file is gone and the video in the video
        // directory stays.
        Backend.await(() -> text(R.id.tv_user_cache_size).equals("0M"));
        assertFalse(cached.exists());
        assertTrue(video.exists());

        main.findViewById(R.id.btn_user_upgrade_check).performClick();
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "升级到1.1".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void logoutStopsTheSmartPipeClearsTheAccountAndAdRecordsAndOpensLogin() throws Exception {
        Backend.signIn(Backend.newUser());
        // Non-default ad settings, so logout's reset can be seen: the banner flag returns to true
        // and the exposure record disappears.
        AdPrefs.setShowVideoListBanner(false);
        AdPrefs.markAdExposed("http://portal.example/event/1.html");
        UserFragment me = openMeTab();

        main.findViewById(R.id.btn_user_send_out).performClick();
        confirmPopup(me);

        // Logout empties every app preference, not only the account keys.
        assertTrue(AppPrefs.getPrefs().getAll().isEmpty());
        assertTrue(AdPrefs.isShowVideoListBanner());
        assertFalse(AdPrefs.isAdExposed("http://portal.example/event/1.html"));
        List<String> stopped = new ArrayList<>();
        // Drains every stopped-service intent, so the smart pipe is found whatever order the stops
        // came in.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.toString(), stopped.contains(SmartPipeService.class.getName()));
        assertTrue(main.isFinishing());
        assertEquals(VgoLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
