/*
 * Robolectric tests of MainActivity's shell: bottom tabs switching fragments held in the support
 * FragmentManager, the recorder shortcut, the two-press back exit and the floating chance toast.
 * Between steps, Backend.run is given millisecond counts so that posted work and timed windows
 * elapse. Started activities are read from the shadow's recorded intents. overlay finds the
 * floating toast by scanning the window manager's views for a system-alert window.
 */
package com.cn21.vgo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.cn21.vgo.Backend;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.camcorder.ui.RecorderActivity;
import com.cn21.vgo.ui.fragment.DiscoveryFragment;
import com.cn21.vgo.ui.fragment.HomeFragment;
import com.cn21.vgo.util.AdPrefs;
import com.cn21.vgoshixin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The main screen: tabs, the recorder button, leaving with back, the chance float toast. */
@RunWith(VgoTestRunner.class)
public class MainShellTest {

    @Test
    public void tabsSwitchTheBodyKeepingEachFragmentAndTheRecorderButtonOpensTheRecorder() throws Exception {
        Backend.signIn(Backend.newUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        // Fragments are tagged with their class name, so the same tag finds the same instance
        // later.
        Fragment home = fm.findFragmentByTag(HomeFragment.class.getName());
        assertFalse(home.isHidden());

        main.findViewById(R.id.rbtn_main_discovery).performClick();
        // Lets the posted fragment transaction run before visibility is checked.
        Backend.run(100);
        Fragment discovery = fm.findFragmentByTag(DiscoveryFragment.class.getName());
        assertFalse(discovery.isHidden());
        assertTrue(home.isHidden());

        main.findViewById(R.id.rbtn_main_home).performClick();
        Backend.run(100);
        // assertSame shows that home was hidden and shown again, not recreated.
        assertSame(home, fm.findFragmentByTag(HomeFragment.class.getName()));
        assertFalse(home.isHidden());
        assertTrue(discovery.isHidden());

        main.findViewById(R.id.ibtn_main_recorder).performClick();
        assertEquals(RecorderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backExitsOnlyWhenPressedAgainWithinTwoSeconds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner flag is cleared first, so a true value after the exit shows that leaving sets
        // it.
        AdPrefs.setShowVideoListBanner(false);
        // Lets startup delays pass before the first back press.
        Backend.run(3000);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is consumed and only shows the hint toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms is longer than the two-second window, so the next press counts as a new first
        // press and the activity stays open.
        Backend.run(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());

        // 1000 ms later falls inside the window opened by the previous press, so this press
        // finishes the activity.
        Backend.run(1000);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(AdPrefs.isShowVideoListBanner());
    }

    @Test
    public void aStoredChanceUrlFloatsOnceAndOpensItsEventPage() throws Exception {
        // A relative event path is stored before start; the event page url asserted below is built
        // from it.
        AdPrefs.getPrefs().edit().putString(AdPrefs.KEY_CHANCE_URL, "/event/4.html").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View toast = overlay(main);
        // The stored value is removed once the toast is shown, which limits it to a single
        // showing.
        assertNull(AdPrefs.getPrefs().getString(AdPrefs.KEY_CHANCE_URL, null));

        toast.performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("http://portal.example/event/4.html", event.getStringExtra("url"));

        // Pausing and resuming runs the screen again with the key gone, and no overlay is added.
        controller.pause().resume();
        assertNull(overlay(main));
    }

    private static View overlay(MainActivity main) {
        ShadowWindowManagerImpl wm = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            // Only TYPE_SYSTEM_ALERT windows match, which tells the float apart from the
            // activity's own windows.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                return v;
            }
        }
        // Null when no such window is attached.
        return null;
    }
}
