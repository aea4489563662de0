/*
 * Receives push messages, filters them by user preferences and shows them as notifications. Raw
 * payloads from PushResponseListener reach postPushMessage, which queues a PushParseTask on a
 * background HandlerThread. That task parses the JSON, applies shouldTransmit and sends the type
 * and text to messageHandler, whose handlePushMessage builds the notification and picks the
 * activity to open. exit tears this down and nulls both handlers, so later payloads and parsed
 * results are dropped.
 */
package com.cn21.vgo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cn21.PushClient;
import com.cn21.vgo.ui.user.FansActivity;
import com.cn21.vgo.ui.user.news.MentionNewsActivity;
import com.cn21.vgo.ui.user.news.RewardsNewsActivity;
import com.cn21.vgo.ui.user.news.SystemNewsActivity;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

public class PushMsgManager {

    private static final int MSG_PUSH = -1;
    private final String tag = "PushMsgService";
    private Context context;
    private Handler parserHandler;
    private HandlerThread parserThread;

    /**
     * Package-private so PushParseTask can post to it from the parser thread. Created without an
     * explicit Looper, so it binds to the thread that constructs the manager, which must have a
     * Looper.
     */
    Handler messageHandler = new PushMsgHandler(this);
    private PushClient.MessageListener pushCallback = new PushResponseListener(this);

    /**
     * The parser thread is started before registering with the push client, so an early payload
     * already has a parser handler.
     */
    public PushMsgManager(Context context) {
        this.context = context.getApplicationContext();
        initParserThread();
        PushClient.getInstance().registerApp(this.context);
    }

    private void initParserThread() {
        parserThread = new HandlerThread("msg_parser", Process.THREAD_PRIORITY_BACKGROUND);
        parserThread.start();
        parserHandler = new Handler(parserThread.getLooper());
    }

    /**
     * Pending messages and parse tasks are discarded before the parser looper quits; afterwards
     * postPushMessage and PushParseTask find null handlers and drop their work.
     */
    public void exit() {
        Logger.warn("myLog", "PushMsgService exit");
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        if (parserHandler != null) {
            parserHandler.removeCallbacksAndMessages(null);
            parserHandler = null;
        }
        if (parserThread != null) {
            parserThread.quit();
            parserThread = null;
        }
    }

    void postPushMessage(String response) {
        if (parserHandler != null) {
            parserHandler.post(new PushParseTask(this, response));
        }
    }

    /**
     * Re-subscribes from scratch: each topic is unsubscribed first, then the broadcast topic plus
     * the stored userId topic, if any, are subscribed together with pushCallback as listener.
     */
    public void subscribeTopics() {
        PushClient.getInstance().unSubscribeTopic("VGO_APP_PUSH_ALL");
        List<String> topics = new ArrayList<String>();
        topics.add("VGO_APP_PUSH_ALL");
        String oldTopic = AppPrefs.getPrefs().getString("userId", null);
        if (!TextUtils.isEmpty(oldTopic)) {
            PushClient.getInstance().unSubscribeTopic(oldTopic);
            topics.add(oldTopic);
        }
        Logger.warn(tag, "SubscribeTopic " + oldTopic);

        PushClient.getInstance().subscribeTopics(topics, pushCallback);
        Logger.warn(tag, "device id : " + PushClient.getInstance().getDeviceId(context));
    }

    /**
     * The broadcast topic always passes and privateLetter never does; one, transmit and reply
     * follow the rewards, forward and review preferences. Any other type, null included, passes if
     * at least one of the three is on; e.g. create with only forward on returns true.
     */
    final boolean shouldTransmit(String type) {
        if ("VGO_APP_PUSH_ALL".equals(type)) {
            return true;
        }
        if ("privateLetter".equals(type)) {
            return false;
        }

        boolean shouldTransmit = AppPreferences.getPrefs().getBoolean("forward", false);
        boolean shouldAward = AppPreferences.getPrefs().getBoolean("rewards", false);
        boolean shouldReview = AppPreferences.getPrefs().getBoolean("review", false);
        Log.d("PushMsgService", "transmit=" + shouldTransmit + ","
                + "award=" + shouldAward + ","
                + "review=" + shouldReview);
        if ("one".equals(type)) {
            return shouldAward;
        }
        if ("transmit".equals(type)) {
            return shouldTransmit;
        }
        if ("reply".equals(type)) {
            return shouldReview;
        }
        if (shouldAward || shouldTransmit || shouldReview) {
            return true;
        }
        return false;
    }

    void handlePushMessage(Message msg) {
        String[] result = (String[]) msg.obj;
        // Expects the two-element {type, message} array built by PushParseTask; anything else is
        // ignored.
        if (result != null && result.length == 2) {
            showNotification(result);
        }
    }

    private void showNotification(String[] result) {
        String type = result[0];
        String message = result[1];
        Logger.warn(tag, "showNotification, " + type + ", " + message);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = context.getApplicationInfo().icon;

        // The fixed id 1112 makes each push replace the notification already shown, and
        // FLAG_AUTO_CANCEL removes it when tapped.
        Notification n = new Notification(icon, context.getString(R.string.app_name), System.currentTimeMillis());
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_SOUND;

        Intent notificationIntent = new Intent();
        setIntentTarget(type, notificationIntent);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        n.setLatestEventInfo(context, context.getString(R.string.app_name), message, contentIntent);
        nm.notify(1112, n);
    }

    /**
     * Sets the activity to open for known types, and for those types only increments the stored
     * msg_count and sends a local msg_count broadcast; unknown types leave the intent without a
     * target class.
     */
    private void setIntentTarget(String type, Intent notificationIntent) {
        boolean addMsg = true;
        if ("VGO_APP_PUSH_ALL".equals(type)) {
            notificationIntent.setClass(context, SystemNewsActivity.class);
        } else if ("one".equals(type)) {
            notificationIntent.setClass(context, RewardsNewsActivity.class);
        } else if ("add".equals(type) || "transmit".equals(type) || "reply".equals(type)) {
            notificationIntent.setClass(context, MentionNewsActivity.class);
        } else if ("create".equals(type)) {
            notificationIntent.setClass(context, FansActivity.class);
        } else {
            addMsg = false;
        }
        if (addMsg) {
            Intent intent = new Intent("msg_count");
            intent.putExtra("ln", 0);
            int msg_count = PushPreferences.getPreferences().getInt("msg_count", 0);
            PushPreferences.getPreferences().edit().putInt("msg_count", msg_count + 1).commit();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }


}
