/*
 * Drives the app's push path end to end against an MQTT broker on the loopback port 1883. Class
 * setup makes sure a broker answers and sets a signed-in user. Each message test then waits for
 * the app's client to come online, publishes JSON the way the backend does, and reads back the
 * single notification (id 1112), the screen it opens, the message-count preference and the home
 * badge. The static `ids` counter and the "login" property are shared by every test in the class.
 * Two further tests check that the receivers rebind the push service only while push is allowed,
 * and that `ClientTaskGetMqttInfo` recovers from a push-info answer cut off half way.
 */
package com.cn21.vgo.service;

import static com.cn21.vgo.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cn21.PushClient;
import com.cn21.httpapi.ClientGetListListener;
import com.cn21.httpapi.PushAppClient;
import com.cn21.push.PushService;
import com.cn21.receiver.BootBroadcast;
import com.cn21.receiver.RegistrationReceiver;
import com.cn21.task.ClientTaskBase;
import com.cn21.task.ClientTaskGetMqttInfo;
import com.cn21.vgo.AppDriver;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.ui.MainActivity;
import com.cn21.vgo.ui.user.FansActivity;
import com.cn21.vgo.ui.user.news.MentionNewsActivity;
import com.cn21.vgo.ui.user.news.RewardsNewsActivity;
import com.cn21.vgo.ui.user.news.SystemNewsActivity;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.PushPreferences;
import com.cn21.vgoshixin.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Push over the loopback MQTT broker: the app fetches the broker and its account from the push-info endpoint,
 * decrypts the password, subscribes, and turns what the push backend publishes into notifications.
 */
@RunWith(VgoTestRunner.class)
@Config(application = AppDriver.SignedIn.class)
public class PushTest {

    /**
     * `ALL` is the topic every device subscribes to. `USER` is the topic of the signed-in account;
     * `publish` sends to one or the other.
     */
    private static final String ALL = "/vgo-push-apikey/VGO_APP_PUSH_ALL", USER = "/vgo-push-apikey/1";
    /**
     * Incremented before each publish, so message ids run "t1", "t2", … and never repeat within
     * one run of the class.
     */
    private static int ids;

    /**
     * The broker that .ci/run and the README's start run (started here when none answers), and a device whose user
     * signed in earlier: the app subscribes his topic at start.
     */
    @BeforeClass
    public static void brokerAndUser() throws Exception {
        // Stays set for every test of the class until `noUser` clears it after the last one.
        System.setProperty("login", "18900000001:123456");
        // A successful connect means some broker already listens; try-with-resources closes the
        // probe socket before returning.
        try (Socket s = new Socket("127.0.0.1", 1883)) {
            return;
        } catch (IOException e) {
            // Only reached when nothing answers on 1883. The script must exit with 0, and
            // `inheritIO` sends its output into the test log.
            assertEquals(0, new ProcessBuilder("bash", "stubs/server/start.sh").inheritIO().start().waitFor());
        }
    }

    @AfterClass
    public static void noUser() {
        System.clearProperty("login");
    }

    /** Connected with the decrypted password (the broker refuses any other) and subscribed. */
    private static void online() throws Exception {
        // `isMqttOnline` turns true on the MQTT client's own thread. The main looper is then
        // advanced 300 ms so that work posted after connecting runs before the test publishes.
        await(() -> PushClient.getInstance().isMqttOnline());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The push backend publishes, as the push server does: {type, id, content} with the app's {pushType, pushContent}. */
    private static void publish(String topic, String pushType, String text) throws Exception {
        // A new client id on each call keeps two publishers from ever sharing an id, since an MQTT
        // broker drops the older session of a reused id.
        MqttClient server = new MqttClient("tcp://127.0.0.1:1883", "vgo-server-" + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions opts = new MqttConnectOptions();
        opts.setUserName("vgo-server");
        opts.setPassword("vgo-server-2015".toCharArray());
        server.connect(opts);
        // The app payload is serialised to a string and nested as the outer "content" value, so
        // the receiver parses twice. For example:
        // {"type":1,"id":"t1","content":"{\"pushType\":\"one\",\"pushContent\":\"…\"}"}.
        String content = new JSONObject().put("pushType", pushType).put("pushContent", text).toString();
        // QoS 1 and not retained: the broker keeps nothing for later subscribers, which is why
        // each test calls `online()` before publishing.
        server.publish(topic, new JSONObject().put("type", 1).put("id", "t" + (++ids)).put("content", content).toString()
                .getBytes("UTF-8"), 1, false);
        // Disconnect and then close, so each call's client and its socket are released before the
        // next publish.
        server.disconnect();
        server.close();
    }

    private static Notification notification() {
        Application app = RuntimeEnvironment.getApplication();
        // Every push notification is looked up under the one id 1112, so a newer message replaces
        // the older one in place.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1112);
    }

    /** Waits for the notification of that text and gives the screen it opens. */
    private static String screenOf(String text) throws Exception {
        // Delivery is asynchronous, so this polls until the shown notification carries exactly
        // this text, not just any earlier one.
        await(() -> notification() != null && text.equals(shadowOf(notification()).getContentText()));
        // Reads the target activity from the `PendingIntent`'s saved intent without firing it.
        return shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void aMessageForAllUsersBecomesANotificationThatOpensSystemNews() throws Exception {
        // The main screen is built first so its badge view exists when the message arrives and can
        // be checked afterwards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.tv_home_messgae_number);
        online();
        // Reads `PushService`'s private password field through reflection to check the value the
        // service connected with.
        Service push = VgoTestRunner.boundService(new ComponentName(RuntimeEnvironment.getApplication(), PushService.class));
        assertEquals("vgo-mqtt-2015", ReflectionHelpers.getField(push, "password"));

        publish(ALL, "VGO_APP_PUSH_ALL", "周末活动开始了");
        assertEquals(SystemNewsActivity.class.getName(), screenOf("周末活动开始了"));
        assertEquals("VGO视信", shadowOf(notification()).getContentTitle());
        // `msg_count` counts shown notifications; the badge below shows the same number as text.
        assertEquals(1, PushPreferences.getPreferences().getInt("msg_count", 0));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // the user taps it
        notification().contentIntent.send();
        // Sending the `PendingIntent` records an activity start on the application.
        // `FLAG_ACTIVITY_NEW_TASK` is required because the start comes from a non-activity
        // context.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SystemNewsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachTypeOpensItsScreenAndTheUsersSwitchesFilterTheirTypes() throws Exception {
        online();

        // Pairs each `pushType` with the screen its notification must open. "add", "transmit" and
        // "reply" all lead to `MentionNewsActivity`.
        String[][] screens = { { "one", RewardsNewsActivity.class.getName() },
                { "add", MentionNewsActivity.class.getName() }, { "transmit", MentionNewsActivity.class.getName() },
                { "reply", MentionNewsActivity.class.getName() }, { "create", FansActivity.class.getName() } };
        for (String[] s : screens) {
            publish(USER, s[0], "消息 " + s[0]);
            // `s[0]` is the assertion message, so a failure names the push type that opened the
            // wrong screen.
            assertEquals(s[0], s[1], screenOf("消息 " + s[0]));
        }
        // Five messages, five notifications: the count is 5.
        assertEquals(5, PushPreferences.getPreferences().getInt("msg_count", 0));

        // letters never come as a notification; with every switch off only the messages for all do
        publish(USER, "privateLetter", "私信");
        // Turning off all three switches blocks every per-user type they govern. Only messages on
        // `ALL` still get through.
        AppPreferences.getPrefs().edit().putBoolean("rewards", false).putBoolean("forward", false)
                .putBoolean("review", false).commit();
        publish(USER, "one", "打赏");
        publish(ALL, "VGO_APP_PUSH_ALL", "系统公告");
        // Waiting for the broadcast's text gives the earlier messages time to be handled as well.
        assertEquals(SystemNewsActivity.class.getName(), screenOf("系统公告"));
        // 6 = 5 + 1: neither the private letter nor the blocked "one" message added to the count.
        assertEquals(6, PushPreferences.getPreferences().getInt("msg_count", 0));
    }

    @Test
    public void aTypeWhoseSwitchIsOffIsDroppedWhileTheOtherSwitchesAreOn() throws Exception {
        online();
        // Only "rewards" is off, so "one" must be dropped while "transmit" still notifies.
        AppPreferences.getPrefs().edit().putBoolean("rewards", false).putBoolean("forward", true)
                .putBoolean("review", true).commit();
        publish(USER, "one", "打赏");
        publish(USER, "transmit", "转发");
        assertEquals(MentionNewsActivity.class.getName(), screenOf("转发"));
        // A count of 1 shows that only the "transmit" message was counted.
        assertEquals(1, PushPreferences.getPreferences().getInt("msg_count", 0));
    }

    @Test
    public void theReceiversRegisterAgainOnlyWhilePushIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        // The app bound the push service once when it started.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size()); // bound at start
        // With push disallowed, neither receiver adds a binding.
        PushClient.getInstance().setAllowPushMsg(false, app);
        new BootBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new RegistrationReceiver().onReceive(app, new Intent());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        PushClient.getInstance().setAllowPushMsg(true, app);
        new BootBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new RegistrationReceiver().onReceive(app, new Intent());
        // 1 + 2 = 3: once push is allowed, each receiver binds once more.
        assertEquals(3, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void pushInfoBrokenOffOnceIsReadWholeFromTheNextTry() throws Exception {
        // The exact body the task must hand to its listener, unchanged.
        String info = "{\"result\":0,\"host\":\"127.0.0.1\",\"port\":\"1883\",\"protocol\":\"tcp\",\"userName\":\"vgo-device\"}";
        byte[] body = info.getBytes(StandardCharsets.UTF_8);
        // Port 0 picks a free port. The server listens on loopback only, with a backlog of 5.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // the first answer breaks off half way, the next one is whole
            Thread pushInfo = new Thread(() -> {
                // Serves exactly two connections: n = 0 gets half the body, n = 1 the whole.
                for (int n = 0; n < 2; n++) {
                    try (Socket s = server.accept()) {
                        InputStream in = s.getInputStream();
                        StringBuilder head = new StringBuilder();
                        // Reads the request head one byte at a time up to the blank line that ends
                        // the HTTP headers.
                        while (!head.toString().endsWith("\r\n\r\n")) {
                            head.append((char) in.read());
                        }
                        // Lowercasing lets the regex find the header in any case. The request body
                        // is then drained so the socket is not closed with unread bytes.
                        String length = head.toString().toLowerCase().replaceAll("(?s).*content-length: *(\\d+).*", "$1");
                        for (int i = Integer.parseInt(length); i > 0; i--) {
                            in.read();
                        }
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        // The header always announces the full length. On the first try only
                        // `body.length / 2` bytes follow before the connection closes, so the
                        // client sees a short body.
                        out.write(body, 0, n == 0 ? body.length / 2 : body.length);
                        out.flush();
                    } catch (IOException e) {
                        // An I/O failure simply ends the server thread.
                        return;
                    }
                }
            });
            pushInfo.start();
            PushAppClient.Params params = new PushAppClient.Params();
            params.put("serverUrl", "http://127.0.0.1:" + server.getLocalPort() + "/api/v1/push/getMqttInfo.do");
            String[] got = new String[2];
            ClientTaskGetMqttInfo task = new ClientTaskGetMqttInfo();
            // The task's context field is set through reflection, since the test builds the task
            // outside its normal setup.
            ReflectionHelpers.setField(task, "m_context", RuntimeEnvironment.getApplication());
            task.m_taskId = ClientTaskBase.ClientTaskId.GET_MQTT_INFO;
            task.m_params = params;
            // Captures the returned list and the error's name so they can be asserted after
            // `run()`.
            task.m_listener = (ClientGetListListener) (list, err) -> {
                got[0] = list;
                got[1] = err.name();
            };
            // Runs on the test thread; the assertions read `got` as soon as it returns.
            task.run();
            assertEquals(PushAppClient.Client_Error.CLIENT_ERROR_SUCCESS.name(), got[1]);
            assertEquals(info, got[0]);
        }
    }
}
