/*
 * Posts and removes the app-upgrade notification; tapping it opens AppUgradeTipsActivity with the
 * CheckVersionInfo from the version check.
 */
package com.cn21.vgo.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cn21.vgo.entity.CheckVersionInfo;
import com.cn21.vgo.ui.AppUgradeTipsActivity;
import com.cn21.vgoshixin.R;

public class UpdateNotifier {
    /**
     * A string resource id reused as an int id; show and cancel must share it, and each new show
     * replaces the previous upgrade notification.
     */
    public static final int NOTIFICATION_ID = R.string.commit;

    public static void showUpgradeNotification(Context context, CheckVersionInfo checkResult) {
        String title = context.getString(R.string.app_name);
        // The upgrade_tip resource is a format string, filled in with the new version name.
        String text = String.format(context.getString(R.string.upgrade_tip),checkResult.getVersionName());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(context.getApplicationInfo().icon, title,
                System.currentTimeMillis());
        // Assigned rather than OR'd, so FLAG_AUTO_CANCEL is the only flag and the notification
        // disappears once tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;

        Intent intent = new Intent(context, AppUgradeTipsActivity.class);
        intent.putExtra("check_result", checkResult);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means a still-pending intent from an earlier
        // notification gets this call's check_result extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, title, text, pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public static void cancelUpgradeNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
