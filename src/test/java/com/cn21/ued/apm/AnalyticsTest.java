package com.cn21.ued.apm;

import static com.cn21.vgo.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;

import com.cn21.ued.apm.config.ApmConfig;
import com.cn21.ued.apm.tracking.ApmTracker;
import com.cn21.ued.apm.tracking.UedDbHelper;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.ui.AboutVgoActivity;
import com.cn21.vgo.ui.ReadPolicyActivity;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Analytics: page visits, leaves, touches and events recorded by the screens and uploaded to the
 * stub server, which appends each table's lines to target/stubs/ued/<table>.log.
 */
@RunWith(VgoTestRunner.class)
public class AnalyticsTest {

    private static final String ABOUT = AboutVgoActivity.class.getName();
    private static final String POLICY = ReadPolicyActivity.class.getName();

    // columns of a record line (EventFormatter)
    private static final int LABEL = 5, VALUE = 6, PAGE = 31, REFERRER = 33, NAME = 40, CATEGORY = 41, TAG = 42;

    /** Where the server's log of the table ends now: later reads see only what comes after. */
    private static long mark(String table) {
        return new File("target/stubs/ued/" + table + ".log").length();
    }

    /** The lines the server received for the table since the mark, as columns. */
    private static List<String[]> received(String table, long from) throws Exception {
        File f = new File("target/stubs/ued/" + table + ".log");
        List<String[]> lines = new ArrayList<String[]>();
        if (f.length() <= from) {
            return lines;
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] b = new byte[(int) (f.length() - from)];
            in.seek(from);
            in.readFully(b);
            for (String line : new String(b, StandardCharsets.UTF_8).split("\n")) {
                lines.add(line.split("\t", -1));
            }
        }
        return lines;
    }

    /** "name page referrer" of each page record of ours (About and Policy) the server received. */
    private static List<String> pages(long from) throws Exception {
        List<String> got = new ArrayList<String>();
        for (String[] r : received("ub_cache", from)) {
            if (r[PAGE].equals(ABOUT) || r[PAGE].equals(POLICY)) {
                got.add(r[NAME] + " " + simple(r[PAGE]) + " " + simple(r[REFERRER]));
            }
        }
        return got;
    }

    private static String simple(String page) {
        return page.substring(page.lastIndexOf('.') + 1);
    }

    /** How many records of the About page wait in the table of the app's analytics database. */
    private static int cached(String table) {
        Cursor c = UedDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT count(*) FROM " + table + " WHERE insertData LIKE ?", new String[] { "%" + ABOUT + "%" });
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    private static void touch(View window, int action, float x, float y) {
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void visitsLeavesTouchesAndEventsOfTwoScreensReachTheServer() throws Exception {
        long ub = mark("ub_cache"), events = mark("customevent_cache");
        ActivityController<AboutVgoActivity> about = Robolectric.buildActivity(AboutVgoActivity.class).setup();
        // a drag and a tap on the page: one point per touch
        View window = about.get().getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, 40, 60);
        touch(window, MotionEvent.ACTION_MOVE, 80, 60);
        touch(window, MotionEvent.ACTION_UP, 80, 60);
        touch(window, MotionEvent.ACTION_DOWN, 100, 200);
        touch(window, MotionEvent.ACTION_UP, 100, 200);

        about.get().findViewById(R.id.policy).performClick();
        about.pause().stop();
        ActivityController<ReadPolicyActivity> policy = Robolectric.buildActivity(ReadPolicyActivity.class,
                shadowOf(about.get()).getNextStartedActivity()).setup();
        policy.get().finish();
        policy.pause().stop().destroy();
        about.restart().start().resume();

        List<String> expected = Arrays.asList("pageLeave AboutVgoActivity -", "pageTouch AboutVgoActivity -",
                "pageVisit ReadPolicyActivity AboutVgoActivity", "pageLeave ReadPolicyActivity -",
                "pageVisit AboutVgoActivity ReadPolicyActivity");
        await(() -> pages(ub).size() >= 6);
        List<String> got = pages(ub);
        assertTrue(got.get(0), got.get(0).startsWith("pageVisit AboutVgoActivity "));
        assertEquals(expected, got.subList(1, 6));
        for (String[] r : received("ub_cache", ub)) {
            if (r[NAME].equals("pageTouch") && r[PAGE].equals(ABOUT)) {
                assertEquals("40.0,60.0:100.0,200.0", r[VALUE]);
                assertEquals("2", r[LABEL]);
            }
        }
        // each screen's statistics id (showToast on resume) as an event of that screen, not a toast
        await(() -> received("customevent_cache", events).size() >= 3);
        List<String> named = new ArrayList<String>();
        for (String[] r : received("customevent_cache", events)) {
            named.add(r[NAME] + " " + simple(r[PAGE]));
        }
        assertEquals(Arrays.asList("关于 AboutVgoActivity", "阅读隐私政策 ReadPolicyActivity", "关于 AboutVgoActivity"), named);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
    }

    @Test
    public void customEventsCarryTheirPropertiesAndStartAndEndIds() throws Exception {
        long from = mark("customevent_cache");
        Context app = RuntimeEnvironment.getApplication();
        Properties props = new Properties();
        props.setProperty("to", "qq");
        ApmTracker.onEventRecord(app, "share", props);
        // an end without a start and an event without a name record nothing
        ApmTracker.onEventEnd(app, "play", null);
        ApmTracker.onEventRecord(app, null, props);
        ApmTracker.putEventProps(app, "play", null);
        ApmTracker.onEventEnd(app, "play", props);
        ApmTracker.onEventEnd(app, "play", null);
        // a name with a tab and a line break keeps to its column of one line
        ApmTracker.onEventRecord(app, "share\tqq\nfailed", null);

        await(() -> received("customevent_cache", from).size() >= 4);
        List<String[]> got = received("customevent_cache", from);
        assertEquals(4, got.size());
        for (String[] r : got) {
            assertEquals(47, r.length);
            assertEquals("custom", r[CATEGORY]);
        }
        String[] share = got.get(0), end1 = got.get(1), end2 = got.get(2);
        assertEquals("share", share[NAME]);
        assertEquals("{\"to\":\"qq\"}", share[VALUE]);
        // a one-off event: its start id is its end id
        assertEquals(share[TAG], share[LABEL]);
        assertEquals(32, share[TAG].length());
        // both ends of "play" go back to the one start; each has its own end id
        assertEquals("play", end1[NAME]);
        assertEquals("{\"to\":\"qq\"}", end1[VALUE]);
        assertEquals("{}", end2[VALUE]);
        assertEquals(end1[TAG], end2[TAG]);
        assertNotEquals(end1[TAG], end1[LABEL]);
        assertNotEquals(end1[LABEL], end2[LABEL]);
        assertEquals("share qq failed", got.get(3)[NAME]);
    }

    @Test
    public void recordsWaitInTheCacheAfterAFailedUploadAndWhileTheAppWasAwayUnderHalfAMinute() throws Exception {
        long ub = mark("ub_cache"), events = mark("customevent_cache");
        ActivityController<AboutVgoActivity> about = Robolectric.buildActivity(AboutVgoActivity.class).setup();
        await(() -> pages(ub).size() == 1);

        // the connection breaks as the page is left: the leave stays cached and uploading stops
        try (ServerSocket broken = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread gateway = new Thread(() -> {
                try {
                    while (true) {
                        broken.accept().close();
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            gateway.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(broken.getLocalPort()));
            about.pause();
            await(() -> !ApmConfig.uploadEnabled);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals(1, cached("ub_cache"));
        about.resume();
        await(() -> cached("ub_cache") == 2 && cached("customevent_cache") == 1);

        // the app goes to the background and comes back at once: tracking stays off
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = am.getRunningAppProcesses().get(0);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        about.pause().stop();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertFalse(ApmConfig.debugEnabled);
        about.restart().start().resume();
        await(() -> cached("ub_cache") == 4 && cached("customevent_cache") == 2);
        about.pause().stop();
        await(() -> cached("ub_cache") == 5);
        Thread.sleep(300);
        assertEquals(1, pages(ub).size());
        assertEquals(1, received("customevent_cache", events).size());

        // back half a minute after leaving: tracking restarts and everything cached goes up in order
        ApmConfig.lastUploadTime -= 30000;
        about.restart().start().resume();
        await(() -> cached("ub_cache") == 0 && cached("customevent_cache") == 0);
        assertEquals(4, received("customevent_cache", events).size());
        List<String> names = new ArrayList<String>();
        for (String p : pages(ub).subList(1, 7)) {
            names.add(p.split(" ")[0]);
        }
        assertEquals(Arrays.asList("pageLeave", "pageVisit", "pageLeave", "pageVisit", "pageLeave", "pageVisit"), names);
    }
}
