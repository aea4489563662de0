/*
 * Checks where the splash screen leads after its delay: nothing is started at first, then the main
 * looper is idled for 1600 ms. After that the splash is finishing, and the recorded start is the
 * guide on a first run, or the login screen once the guide flag is false and no token is stored.
 */
package com.cn21.vgo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.util.AppPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(VgoTestRunner.class)
public class SplashActivityTest {

    private Intent nextAfterDelay(SplashActivity splash) {
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 1600 ms of looper time lets the splash's delayed work run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideAfterTheDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), nextAfterDelay(splash).getComponent().getClassName());
    }

    @Test
    public void guideSeenWithoutTokenOpensTheLoginScreen() {
        // A false guide flag marks the guide as already seen.
        AppPreferences.getPrefs().edit().putBoolean("guide", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(VgoLoginActivity.class.getName(), nextAfterDelay(splash).getComponent().getClassName());
    }
}
