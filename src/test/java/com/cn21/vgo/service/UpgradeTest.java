/*
 * Covers the upgrade flow under Robolectric: the splash's version check, the upgrade dialog for
 * version 1.1, the download service with its foreground notification and installer intent, the
 * Wi-Fi pre-download, the once-a-day background notification, and failed downloads. `started`
 * drains the recorded service starts into the `starts` buffer and hands out the first one for a
 * class. `run` builds and starts that service. `installer` finds the `ACTION_VIEW` start that
 * opens the package installer. `Device.net` switches the network, which is what sets off the
 * receiver's branches, and idling the main looper lets it react.
 */
package com.cn21.vgo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cn21.vgo.Backend;
import com.cn21.vgo.Device;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.ui.AppUgradeTipsActivity;
import com.cn21.vgo.ui.SplashActivity;
import com.cn21.vgo.util.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Version check, upgrade dialog, download and install; the receiver's Wi-Fi and mobile branches. */
@RunWith(VgoTestRunner.class)
public class UpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts drained from the shadow but not yet claimed, so looking up one service class does not
     * lose the starts of the others.
     */
    private final List<Intent> starts = new ArrayList<>();

    /** The next start of service cls the app asked for (null: none). */
    private Intent started(Class<? extends Service> cls) {
        // Moves every pending start into the buffer; the shadow hands each one out only once.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            starts.add(i);
        }
        for (Intent i : starts) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                // Returns right after removing, so the loop never goes on over the changed list.
                starts.remove(i);
                return i;
            }
        }
        return null;
    }

    private <T extends Service> T run(Class<T> cls, Intent intent) {
        assertNotNull(cls.getSimpleName() + " not started", intent);
        // Fails with the class name when no start was found. Otherwise it creates the service and
        // delivers the intent with flags 0 and start id 1.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    private Intent installer() {
        // Starts that are not `ACTION_VIEW` are consumed and skipped. Null means no installer was
        // opened.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private AlertDialog upgradeDialog() throws Exception {
        // The dialog appears after asynchronous work, so this polls until the latest one is
        // actually showing.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title pins the offered version to 1.1.
        assertEquals("升级到1.1", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void splashCheckOffersTheUpgradeWhichDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        // Mobile network: the splash's check leads to a download after the user accepts, not to a
        // pre-download.
        Device.net("4g");
        Robolectric.buildActivity(SplashActivity.class).setup();
        CheckVersionService check = run(CheckVersionService.class, started(CheckVersionService.class));
        upgradeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the user accepts, the check service has stopped itself.
        assertTrue(shadowOf(check).isStoppedBySelf());

        // the link came with the version check, which went over https
        Intent download = started(AppUpgradeService.class);
        assertTrue(download.getStringExtra(AppUpgradeService.DOWNLOAD_URL_KEY).startsWith("https://apps.example/"));
        AppUpgradeService upgrade = run(AppUpgradeService.class, download);
        // The download runs in the background; this waits until the foreground notification is
        // posted.
        Backend.await(() -> shadowOf(upgrade).getLastForegroundNotification() != null);
        assertEquals("准备下载VGO视信1.1", shadowOf(upgrade).getLastForegroundNotification().tickerText);
        Backend.await(() -> shadowOf(upgrade).isStoppedBySelf());
        Intent install = installer();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name carries version code 2. The size check below shows that a real file was
        // written, not an empty one.
        assertEquals("VgoShixin_2.apk", apk.getName());
        assertTrue(apk.length() > 200 * 1024);
    }

    @Test
    public void wifiDownloadsTheUpdateAheadAndTheUpgradeInstallsIt() throws Exception {
        Device.net("wifi");
        // Idling lets the network receiver react to Wi-Fi, which starts the pre-download instead
        // of a version check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(CheckVersionService.class));
        run(DownloadInWifiStateService.class, started(DownloadInWifiStateService.class));
        // The pre-download is finished once its path is stored in `UserPrefs`.
        Backend.await(() -> UserPrefs.getPrefs().contains(UserPrefs.KEY_APK_PATH));
        String apk = UserPrefs.getPrefs().getString(UserPrefs.KEY_APK_PATH, null);
        assertTrue(new File(apk).length() > 200 * 1024);

        // `showAtFg` asks the check to show its dialog in the foreground.
        run(CheckVersionService.class, new Intent(app, CheckVersionService.class).putExtra("showAtFg", true));
        upgradeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The installer opens the file already downloaded, and no second download is started.
        assertEquals(apk, installer().getData().getPath());
        assertNull(started(AppUpgradeService.class));
    }

    @Test
    public void mobileInTheBackgroundNotifiesAtMostDailyAndTheNotificationOffersTheUpgrade() throws Exception {
        // Cached importance makes the app count as being in the background.
        Device.importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Device.net("4g");
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving Wi-Fi stops the pre-download service before the check starts.
        assertEquals(DownloadInWifiStateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        CheckVersionService check = run(CheckVersionService.class, started(CheckVersionService.class));
        Backend.await(() -> shadowOf(check).isStoppedBySelf());
        assertEquals(1, notifications().size());
        long last = UserPrefs.getPrefs().getLong(UserPrefs.KEY_LAST_UPGRADE_NOTIFY, 0);
        // The time of the notification is stored; it must lie within the last minute.
        assertTrue(System.currentTimeMillis() - last < 60000);

        // tapping it: the tips screen offers the upgrade
        Intent tap = Device.parceled(shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        // The tips screen is opened with the app in the foreground, where it shows the upgrade
        // dialog.
        Device.importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Robolectric.buildActivity(AppUgradeTipsActivity.class, tap).setup();
        upgradeDialog();

        // within a day, no second check; a day later, again; in the foreground, none
        Device.importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Device.net("4g");
        shadowOf(Looper.getMainLooper()).idle();
        // Less than a day since the last notification, so no check is started.
        assertNull(started(CheckVersionService.class));
        // Moving the stored time back one full day clears the daily limit, so the next switch to
        // mobile starts a check again.
        UserPrefs.getPrefs().edit().putLong(UserPrefs.KEY_LAST_UPGRADE_NOTIFY, last - UserPrefs.ONE_DAY_MILLIS).commit();
        Device.net("4g");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started(CheckVersionService.class));
        // In the foreground, switching to mobile starts no check even after a day.
        Device.importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Device.net("4g");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(CheckVersionService.class));
    }

    @Test
    public void failedDownloadEndsInAFailureNotificationWithoutInstalling() throws Exception {
        // A .invalid host name never resolves, so the download fails while connecting.
        Intent intent = new Intent(app, AppUpgradeService.class).putExtra(AppUpgradeService.DOWNLOAD_URL_KEY, "http://nohost.invalid/vgo-2.apk")
                .putExtra(AppUpgradeService.VERSION_CODE_KEY, 2).putExtra(AppUpgradeService.VERSION_NAME_KEY, "1.1");
        AppUpgradeService upgrade = run(AppUpgradeService.class, intent);
        Backend.await(() -> shadowOf(upgrade).isStoppedBySelf());
        // Any notification whose text equals the failure message counts. A missing text defaults
        // to an empty string instead of null.
        assertTrue(notifications().stream().anyMatch(n -> "下载失败".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT, ""))));
        assertNull(installer());
    }

    @Test
    public void aDownloadTheServerNoLongerHasEndsInAFailureNotification() throws Exception {
        // This host answers, but not with the file, so the failure comes after the connection is
        // made.
        Intent intent = new Intent(app, AppUpgradeService.class).putExtra(AppUpgradeService.DOWNLOAD_URL_KEY, "http://update.example/download/vgo-2.apk")
                .putExtra(AppUpgradeService.VERSION_CODE_KEY, 2).putExtra(AppUpgradeService.VERSION_NAME_KEY, "1.1");
        AppUpgradeService upgrade = run(AppUpgradeService.class, intent);
        Backend.await(() -> shadowOf(upgrade).isStoppedBySelf());
        assertTrue(notifications().stream().anyMatch(n -> "下载失败".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT, ""))));
        assertNull(installer());
    }
}
