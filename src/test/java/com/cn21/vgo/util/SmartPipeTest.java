/*
 * Checks the smart pipe's lifecycle through the stored preferences, after signing in and creating
 * the smart pipe service. Switching to wifi with no pipe held leaves the released flag unset. A
 * require run directly then reports success, clears the requiring flag and stores a correlation
 * id. Switching to wifi again, once the app's thread pool is idle, sets the released flag and
 * drops the id, and a second release of that id then returns false.
 */
package com.cn21.vgo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cn21.vgo.AppDriver;
import com.cn21.vgo.Backend;
import com.cn21.vgo.Device;
import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.entity.request.SmartPipeReleaseReq;
import com.cn21.vgo.entity.request.SmartPipeRequireReq;
import com.cn21.vgo.service.SmartPipeService;
import com.cn21.vgo.task.ReleaseSmartPipeTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The smart pipe: required on 4G, released on the server when the device leaves 4G. */
@RunWith(VgoTestRunner.class)
public class SmartPipeTest {

    @Test
    public void pipeRequiredOn4gIsReleasedOnTheServerWhenTheDeviceLeaves4g() throws Exception {
        AppDriver.signIn("18900000003:123456");
        Robolectric.buildService(SmartPipeService.class).create();
        // Kept so the test can later wait until the pool has no active task.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) VGOApplication.getInstance().getThreadPool();

        // no pipe held: leaving 4G has nothing to release
        Device.net("wifi");
        // Runs whatever the network change posted to the main looper before the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserPrefs.getPrefs().getBoolean(UserPrefs.KEY_RELEASED, false));

        // the require NetworkStateUtils sends on 4G (the device's own address is the host's, so given here)
        SmartPipeRequireReq req = new SmartPipeRequireReq();
        req.setAccessToken(AppPrefs.getPrefs().getString(AppPrefs.KEY_ACCESS_TOKEN, null));
        req.userId = AppPrefs.getPrefs().getString(AppPrefs.KEY_USER_ID, null);
        req.IMSI = "460030000000003";
        req.IP = "10.64.0.3";
        // A one-element array lets the lambda record the outcome, since a lambda may only capture
        // effectively final locals.
        final boolean[] required = new boolean[1];
        NetworkStateUtils.NetworkStateCallback callback = success -> required[0] = success;
        // run() is called on the test thread, so required[0] is already set when it returns; the
        // local callback keeps the weakly referenced listener reachable.
        new RequireSmartPipeRunnable(req, new WeakReference<NetworkStateUtils.NetworkStateCallback>(callback)).run();
        assertTrue(required[0]);
        // The default is true, so a missing key fails this assertion instead of passing it.
        assertFalse(UserPrefs.getPrefs().getBoolean(UserPrefs.KEY_REQUIRING, true));
        String correlationId = UserPrefs.getPrefs().getString(UserPrefs.KEY_CORRELATION_ID, null);
        assertNotNull(correlationId);

        Device.net("wifi");
        shadowOf(Looper.getMainLooper()).idle();
        // Polls until no pool thread is active, so background work started by the change has
        // finished before its effects are checked.
        Backend.await(() -> pool.getActiveCount() == 0);
        assertTrue(UserPrefs.getPrefs().getBoolean(UserPrefs.KEY_RELEASED, false));
        assertNull(UserPrefs.getPrefs().getString(UserPrefs.KEY_CORRELATION_ID, null));
        // the server holds that pipe no more
        SmartPipeReleaseReq again = new SmartPipeReleaseReq();
        again.setAccessToken(req.getAccessToken());
        again.correlationId = correlationId;
        again.userId = req.userId;
        again.IMSI = req.IMSI;
        again.IP = req.IP;
        // Same token, user, IMSI, IP and the saved correlation id; false shows the pipe could not
        // be released a second time.
        assertFalse(new ReleaseSmartPipeTask(again).release());
    }
}
