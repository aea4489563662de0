/*
 * Robolectric tests of the event web pages: the banner and credit-exchange links that start
 * EventsActivity, the events tab's ad list whose portal links open EventVideoActivity, the network
 * class the ad list is told, the video page's JavaScript bridge, and the alert dialogs of the
 * page's chrome client. Each test builds activities through Robolectric and drives them by clicks
 * or by calling the WebView's clients and script interfaces directly. It then reads the started
 * intents and loaded URLs back from shadows. Every test runs between a sign-in before it and a
 * sign-out after it. Where the tests must check the server's answer, they fetch the URLs the app
 * built with java.net.URL.
 */
package com.cn21.vgo.ui.event;

import static com.cn21.vgo.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cn21.vgo.AppDriver;
import com.cn21.vgo.Backend;
import com.cn21.vgo.Device;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.ui.EventsActivity;
import com.cn21.vgo.ui.MainActivity;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgoshixin.R;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(VgoTestRunner.class)
public class EventPagesTest {

    /**
     * Query suffix the video page appends after app=a_vgo; it names the javaMethod bridge's close,
     * played, click and open methods, and the tests compare loaded URLs against it character for
     * character.
     */
    private static final String CALLBACKS = "&close=javaMethod.closeActivity&played=javaMethod.palyedActivity"
            + "&click=javaMethod.clickActivity&open=javaMethod.jumpActivity";

    @Before
    public void signIn() throws Exception {
        // Runs before every test so each one starts signed in; the paired sign-out after each test
        // keeps the account from carrying into later tests.
        AppDriver.signIn("18900000001:123456");
    }

    @After
    public void signOut() {
        Backend.signOut();
    }

    /**
     * Reads the whole body and decodes it as UTF-8 so Chinese page text can be matched with
     * contains; try-with-resources closes the stream even if reading fails.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A wrong id gives null or a ClassCastException here rather than a WebView.
     */
    private static WebView web(android.app.Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    @Test
    public void bannerAndCreditExchangeOpenTheirPagesWhichTheScriptCanClose() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner may only appear after asynchronous work, so await polls both conditions
        // instead of asserting at once.
        await(() -> main.findViewById(R.id.img_banner) != null && main.findViewById(R.id.img_banner).isShown());
        main.findViewById(R.id.img_banner).performClick();
        // getNextStartedActivity pops the oldest recorded intent, so each click's intent is read
        // exactly once and in order.
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals("http://portal.example/event/1.html", banner.getStringExtra("url"));

        // Switching to the Me tab is what puts the credit row into the hierarchy, hence the await
        // before clicking it.
        main.findViewById(R.id.rbtn_main_user).performClick();
        await(() -> main.findViewById(R.id.layout_integration) != null);
        main.findViewById(R.id.layout_integration).performClick();
        Intent credit = shadowOf(main).getNextStartedActivity();
        String url = credit.getStringExtra("url");
        // Only the prefix is checked because the query after appKey carries per-user values.
        assertTrue(url, url.startsWith("https://app.example/api/v1/activity/creditExchange.do?appKey="));
        assertTrue(fetch(url).contains("每10积分可兑换1流量币"));

        // The same intent is fed to EventsActivity to prove it loads exactly the URL it was given.
        EventsActivity page = Robolectric.buildActivity(EventsActivity.class, credit).setup().get();
        WebView wv = web(page, R.id.events_web_view);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        Object operation = shadowOf(wv).getJavascriptInterface("operation");
        // getDeclaredMethod finds only methods declared on the object's own class, and
        // setAccessible lets the call through even when that class or method is not public.
        Method finish = operation.getClass().getDeclaredMethod("finish");
        finish.setAccessible(true);
        finish.invoke(operation);
        // The bridge's finish takes effect through work on the main looper, so isFinishing is only
        // true after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theEventsTabLoadsTheSignedAdPageWhoseLinksOpenTheVideoPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_main_event).performClick();
        // Waits until the tab's WebView exists and has been told to load something; before that
        // getLastLoadedUrl is null.
        await(() -> main.findViewById(R.id.wv_event) != null
                && shadowOf(web(main, R.id.wv_event)).getLastLoadedUrl() != null);
        WebView tab = web(main, R.id.wv_event);
        String adList = shadowOf(tab).getLastLoadedUrl();
        assertTrue(adList, adList.startsWith("http://video.example/api/v1/ad/getAdList.do?appKey="));
        // Takes the first href pointing at the portal host from the ad list's HTML; group(1) is
        // the address without its quotes.
        Matcher link = Pattern.compile("href=\"(http://portal\\.example/[^\"]+)\"").matcher(fetch(adList));
        assertTrue(link.find());

        // Calls the client as the WebView would on a link tap; true means the app handled the link
        // by starting the video page instead of loading it in the tab.
        assertTrue(tab.getWebViewClient().shouldOverrideUrlLoading(tab, link.group(1)));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(EventVideoActivity.class.getName(), video.getComponent().getClassName());
        EventVideoActivity page = Robolectric.buildActivity(EventVideoActivity.class, video).setup().get();
        // The link already carries a query, so the video page joins its parameters with "&" rather
        // than "?".
        assertEquals(link.group(1) + "&app=a_vgo" + CALLBACKS,
                shadowOf(web(page, R.id.wv_event_video)).getLastLoadedUrl());
    }

    @Test
    public void theAdListIsToldTheMobileNetworksClass() {
        // Sets the connection through the test helper; the loop then varies only the
        // TelephonyManager's network type.
        Device.net("4g");
        TelephonyManager radio = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Each pair is a radio type and the class expected back: LTE and UMTS both map to the 3G
        // class, EDGE to 2G, unknown to OTHER.
        int[][] classes = { { TelephonyManager.NETWORK_TYPE_LTE, NetworkUtils.NETWORK_3G },
                { TelephonyManager.NETWORK_TYPE_UMTS, NetworkUtils.NETWORK_3G },
                { TelephonyManager.NETWORK_TYPE_EDGE, NetworkUtils.NETWORK_2G },
                { TelephonyManager.NETWORK_TYPE_UNKNOWN, NetworkUtils.NETWORK_OTHER } };
        for (int[] c : classes) {
            shadowOf(radio).setNetworkType(c[0]);
            // The message names the radio code so a failing row can be told apart.
            assertEquals("radio " + c[0], c[1], NetworkUtils.getNetworkType2(RuntimeEnvironment.getApplication()));
        }
    }

    @Test
    public void theVideoPagesBridgeJumpsReportsAndCloses() {
        // The video page reads the upper-case "URL" extra; because this address ends in "?", the
        // parameters follow it directly, giving "4.html?app=a_vgo…".
        Intent intent = new Intent().putExtra("URL", "http://portal.example/event/4.html?");
        EventVideoActivity page = Robolectric.buildActivity(EventVideoActivity.class, intent).setup().get();
        WebView wv = web(page, R.id.wv_event_video);
        assertEquals("http://portal.example/event/4.html?app=a_vgo" + CALLBACKS, shadowOf(wv).getLastLoadedUrl());
        // The bridge is registered under "javaMethod", the prefix every callback in CALLBACKS
        // uses.
        VideoJsBridge bridge = (VideoJsBridge) shadowOf(wv).getJavascriptInterface("javaMethod");

        // The argument is percent-encoded; the bridge decodes it and starts a browsable
        // ACTION_VIEW intent for the share page.
        bridge.jumpActivity("http%3A%2F%2Fshare.example%2Fapi%2Fv1%2Fshare%2Fdetail%3FvideoId%3D2004");
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://share.example/api/v1/share/detail?videoId=2004", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));

        // "%zz" is not a valid escape: the jump must start nothing and not crash, and the played
        // and click reports must neither start an activity nor finish the page.
        bridge.jumpActivity("%zz");
        bridge.palyedActivity("2004", "1");
        bridge.clickActivity("2004", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // Only closeActivity finishes the page, and again only once the main looper has run.
        bridge.closeActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVideoPageAddressWithoutAQueryGetsItsParametersAfterAQuestionMark() {
        // With no query in the address, the parameters start with "?app=" instead of "&app=".
        Intent intent = new Intent().putExtra("URL", "http://portal.example/event/4.html");
        EventVideoActivity page = Robolectric.buildActivity(EventVideoActivity.class, intent).setup().get();
        assertEquals("http://portal.example/event/4.html?app=a_vgo" + CALLBACKS,
                shadowOf(web(page, R.id.wv_event_video)).getLastLoadedUrl());
    }

    @Test
    public void aScriptAlertIsAnsweredWhenConfirmedOrCancelled() {
        // EventsActivity reads the lower-case "url" extra.
        Intent intent = new Intent().putExtra("url", "http://portal.example/event/1.html");
        EventsActivity page = Robolectric.buildActivity(EventsActivity.class, intent).setup().get();
        WebView wv = web(page, R.id.events_web_view);
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        final List<Boolean> answers = new ArrayList<Boolean>();
        // Records the boolean of each completed JsResult, so a confirmed alert adds true.
        JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answers.add(result.getResult());
            }
        };

        // A null message makes onJsAlert return false, leaving the alert to the WebView's default,
        // and no dialog is shown.
        assertFalse(chrome.onJsAlert(wv, wv.getUrl(), null, new JsResult(receiver)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertTrue(chrome.onJsAlert(wv, wv.getUrl(), "报名成功", new JsResult(receiver)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("报名成功", shadowOf(dialog).getMessage());
        // The neutral button confirms; after idling, the dialog is gone and the receiver has
        // exactly one true.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true), answers);

        JsResult second = new JsResult(receiver);
        chrome.onJsAlert(wv, wv.getUrl(), "再试一次", second);
        // Cancelling the dialog instead cancels the JsResult, which the shadow records.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(second).wasCancelled());
    }
}
