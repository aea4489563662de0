/*
 * Drives BgWorkerService through its intent actions under Robolectric and checks what the app
 * shows or stores afterwards. The run helper builds one intent per action carrying a single extra,
 * starts the service, waits until the service stops itself and then drains the main looper.
 * Draining the looper makes the toasts and preference writes posted back from the service visible
 * to the test. The splash helper opens SplashActivity and returns how long it stays before
 * finishing, which lets the ad tests tell an ad start (3000 ms or more) from a plain one. The
 * tests share the application's preferences and cache directory and set up or read their state
 * there.
 */
package com.cn21.vgo.camcorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.cn21.vgo.AppDriver;
import com.cn21.vgo.Backend;
import com.cn21.vgo.Device;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.bean.req.UserEditReq;
import com.cn21.vgo.ui.SplashActivity;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.SplashAdPrefs;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The background worker's jobs: splash-ad prefetch (shown on the next start), user update, file delete. */
@RunWith(VgoTestRunner.class)
public class BgWorkerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The extra's runtime type picks the putExtra overload: an Integer or a String goes in as
     * itself, and any other value is cast to UserEditReq.
     */
    private void run(String action, String key, Object extra) throws Exception {
        Intent intent = new Intent(app, BgWorkerService.class).setAction(action);
        if (extra instanceof Integer) {
            intent.putExtra(key, (Integer) extra);
        } else if (extra instanceof String) {
            intent.putExtra(key, (String) extra);
        } else {
            intent.putExtra(key, (UserEditReq) extra);
        }
        // startCommand(0, 1) delivers the intent with no flags and start id 1; the service reports
        // the end of its job by stopping itself, so the next line polls for that instead of
        // asserting at once.
        BgWorkerService s = Robolectric.buildService(BgWorkerService.class, Device.parceled(intent)).create().startCommand(0, 1).get();
        Backend.await(() -> shadowOf(s).isStoppedBySelf());
        // Runs what the service posted to the main thread, such as the toast read by the
        // user-update test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash's time on screen, and its count-down mark. */
    private long splash(boolean adShown) throws Exception {
        // Measured on SystemClock.uptimeMillis, the clock that Android schedules its delayed tasks
        // on.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView count = (ImageView) splash.findViewById(R.id.img_splash_count_time);
        if (adShown) {
            // With an ad, the count-down view must become visible with its AnimationDrawable
            // running; without one, the view stays GONE.
            Backend.await(() -> count.getVisibility() == View.VISIBLE);
            assertTrue(((AnimationDrawable) count.getDrawable()).isRunning());
        } else {
            assertEquals(View.GONE, count.getVisibility());
        }
        // Both paths end with the activity finishing by itself; the elapsed time is read only
        // after that.
        Backend.await(splash::isFinishing);
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void splashAdFetchedOnTheMainScreenIsShownOnTheNextStart() throws Exception {
        // The prefetch must store the ad at the fixed cache path ads/splash, write a non-empty
        // file there and record an expiry in the future; the next splash then shows the ad for at
        // least 3000 ms.
        run(BgWorkerService.ACTION_REQUEST_SPLASH_AD, "spaceId", 65);
        String path = SplashAdPrefs.getPrefs().getString(SplashAdPrefs.KEY_PATH, null);
        assertEquals(new File(app.getCacheDir(), "ads/splash").getPath(), path);
        assertTrue(new File(path).length() > 0);
        assertTrue(SplashAdPrefs.getPrefs().getLong(SplashAdPrefs.KEY_EXPIRE_TIME, 0) > System.currentTimeMillis());
        assertTrue(splash(true) >= 3000);
    }

    @Test
    public void expiredSplashAdIsForgottenAndNotShown() throws Exception {
        // A three-byte cached ad whose stored expiry is one second in the past: the splash must
        // skip it, finish in under 3000 ms and clear the stored path.
        File ad = new File(app.getCacheDir(), "ads/splash");
        ad.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ad)) {
            out.write(new byte[] {1, 2, 3});
        }
        SplashAdPrefs.getPrefs().edit().putString(SplashAdPrefs.KEY_PATH, ad.getPath())
                .putLong(SplashAdPrefs.KEY_EXPIRE_TIME, System.currentTimeMillis() - 1000).commit();
        assertTrue(splash(false) < 3000);
        assertNull(SplashAdPrefs.getPrefs().getString(SplashAdPrefs.KEY_PATH, null));
    }

    @Test
    public void userUpdateAppliesThePushSwitchesOnlyWhenTheServerTakesIt() throws Exception {
        // Signing in stores the user id and access token in AppPrefs, and the request is built
        // from those.
        AppDriver.signIn("18900000002:123456");
        String userId = AppPrefs.getPrefs().getString(AppPrefs.KEY_USER_ID, null);
        UserEditReq req = new UserEditReq(AppPrefs.getPrefs().getString(AppPrefs.KEY_ACCESS_TOKEN, null));
        req.setUserId(userId);
        // Review push 0 must turn into KEY_REVIEW false after the server accepts the update; award
        // push 1 is sent alongside it.
        req.setReviewPush(0);
        req.setAwardPush(1);
        run(BgWorkerService.ACTION_UPDATE_USER, "userSettings", req);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getPrefs().getBoolean(AppPreferences.KEY_REVIEW, true));
        // the server keeps it: the next sign-in brings it back
        AppPreferences.setReview(true);
        // Because the local flag was set to true first, a false read after this sign-in can only
        // come from the server's copy.
        AppDriver.signIn("18900000002:123456");
        assertFalse(AppPreferences.getPrefs().getBoolean(AppPreferences.KEY_REVIEW, true));

        // a refused update shows the server's reason and changes nothing here
        UserEditReq stale = new UserEditReq("stale-token");
        stale.setUserId(userId);
        stale.setReviewPush(1);
        // The stale token asks for review push 1; the toast must carry the server's refusal text
        // and KEY_REVIEW must stay false.
        run(BgWorkerService.ACTION_UPDATE_USER, "userSettings", stale);
        assertEquals("accessToken无效或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getPrefs().getBoolean(AppPreferences.KEY_REVIEW, true));
    }

    @Test
    public void deleteRemovesTheEditorsProjectFiles() throws Exception {
        // The project directory is not empty, so the delete action has to remove its contents as
        // well as the directory itself.
        File project = new File(app.getFilesDir(), "projects/p1");
        project.mkdirs();
        new File(project, "clip.mp4").createNewFile();
        run(BgWorkerService.ACTION_DELETE_FILE, "file", project.getPath());
        assertFalse(project.exists());
    }
}
