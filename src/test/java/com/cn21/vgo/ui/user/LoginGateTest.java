/*
 * Robolectric tests of how the app treats actions that need a signed-in user and access tokens the
 * server refuses. Before each test, preferences are cleared and BaseRequest's static renewal flag
 * is reset by reflection. Screens are opened through open so that close can take them down
 * afterwards. Sign-in is completed by registering a fresh account on the operator's pages screen
 * the app starts. One test follows from a video list while signed out, one plants a refused token
 * after a real sign-in and checks it is renewed the first time but not the second, and one plants
 * tokens that cannot be renewed and checks the whole login is wiped.
 */
package com.cn21.vgo.ui.user;

import static com.cn21.vgo.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.chinatelecom.account.lib.ct.DownloadApkActivity;

import com.cn21.vgo.SignInPages;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.request.BaseRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.found.VideoListActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgoshixin.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Actions that need a login, and an access token the server no longer takes (-103): renewed once
 * with the stored sign-in userToken and the request resent, or the login cleared.
 */
@RunWith(VgoTestRunner.class)
public class LoginGateTest {

    /**
     * Controllers of the screens opened through open, kept so that close can take each one down
     * after the test; only screens opened through open are listed here.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens the screen as the platform would; @After closes it (it leaves the EventBus). */
    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup takes the screen through its start-up lifecycle, so its views exist and can be
        // looked up as soon as this returns.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    @After
    public void close() {
        for (ActivityController<?> c : screens) {
            // Each controller is paused, stopped and destroyed in that order, the same steps the
            // platform takes, so each screen's destroy-time cleanup runs before the next test.
            c.pause().stop().destroy();
        }
    }

    @Before
    public void signedOut() throws Exception {
        // commit writes synchronously, unlike apply, so every test starts with no stored token or
        // user and the first action needing a login finds none.
        AppPrefs.getPrefs().edit().clear().commit();
        // BaseRequest renews the token once per run of the app
        Field once = BaseRequest.class.getDeclaredField("tokenRefreshed");
        once.setAccessible(true);
        once.set(null, false);
    }

    private static String newAccount() {
        // nanoTime differs between calls, so each sign-in registers an account that has not been
        // registered before.
        return "g" + System.nanoTime() + "@189.cn";
    }

    /** Signs a new account in on the operator's pages, as the sign-in screen opened by from. */
    private static void signIn(Activity from) throws Exception {
        // With no screen given, the sign-in pages are looked for among the activities the
        // application context started, as after the LoginManager call in the second test;
        // otherwise among those the given screen started.
        Intent pages = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertEquals(DownloadApkActivity.class.getName(), pages.getComponent().getClassName());
        // The pages screen is built with the very intent the app sent, so it gets whatever extras
        // the app put there, and the submitted registration ends the sign-in the app is waiting
        // on.
        Activity signIn = Robolectric.buildActivity(DownloadApkActivity.class, pages).setup().get();
        SignInPages.submit(signIn, "register.do", "account=" + newAccount() + "&password=abc123");
    }

    @Test
    public void followWithoutLoginSignsInFirstThenFollows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra(VideoListActivity.KEY_CATEGORY, "搞笑");
        VideoListActivity list = open(VideoListActivity.class, intent);
        // The follow button belongs to a list row and exists only once the list has loaded, so
        // await keeps asking until findViewById finds it.
        final TextView follow = await(() -> (TextView) list.findViewById(R.id.btn_item_home_attention));
        String before = follow.getText().toString();
        // Clicked while signed out, the button starts the sign-in pages from the list screen; the
        // label only changes after signIn completes.
        follow.performClick();
        signIn(list);
        await(() -> !follow.getText().toString().equals(before));
        assertEquals("已关注", follow.getText().toString());
        assertTrue(AppPrefs.getPrefs().getString("accessToken", "").length() > 0);
    }

    @Test
    public void expiredTokenIsRenewedOnceAndTheRequestSentAgain() throws Exception {
        final AtomicReference<UserInfo> user = new AtomicReference<>();
        new LoginManager(RuntimeEnvironment.getApplication()).login(new LoginManager.LoginCallback() {
            @Override
            public void onResult(UserInfo info) {
                user.set(info);
            }
        });
        signIn(null);
        await(() -> user.get());
        // Only accessToken is replaced, so the sign-in's other stored values stay for the renewal.
        AppPrefs.getPrefs().edit().putString("accessToken", "expired").commit();

        final FlowActivity flow = open(FlowActivity.class, null);
        // The lambda yields null while the planted value is still stored, so await returns the
        // first different token the app saves.
        String renewed = await(() -> {
            String t = AppPrefs.getPrefs().getString("accessToken", "expired");
            return t.equals("expired") ? null : t;
        });
        // The renewed token must differ from the one the sign-in gave, showing that a new token
        // was issued and not the old one restored.
        assertNotEquals(user.get().accessToken, renewed);
        // The new user has no flow entries, so the resent request succeeding shows the empty view,
        // and no started screen means the login screen was not opened.
        await(() -> flow.findViewById(R.id.ll_flow_null).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(flow).getNextStartedActivity());

        // a second refusal in the same run is not renewed again: the screen only reports it
        AppPrefs.getPrefs().edit().putString("accessToken", "expired").commit();
        // requestFlows is called directly to send one more request with the planted token, now
        // that the first renewal has set the flag.
        flow.requestFlows();
        await(() -> flow.getString(R.string.get_flow_detail_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The planted token is still stored, so no renewal took place.
        assertEquals("expired", AppPrefs.getPrefs().getString("accessToken", null));
        assertNull(shadowOf(flow).getNextStartedActivity());
    }

    @Test
    public void tokenThatCanNotBeRenewedClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        // A userToken the server does not accept makes the renewal itself fail, which is the path
        // that drops the login.
        AppPrefs.getPrefs().edit().putString("accessToken", "expired").putString("userToken", "lapsed")
                .putString("nickName", "someone").commit();
        FlowActivity flow = open(FlowActivity.class, null);
        Intent login = await(() -> shadowOf(flow).getNextStartedActivity());
        assertEquals(VgoLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(flow.getString(R.string.relogin), ShadowToast.getTextOfLatestToast());
        // Every preference is gone, not only the tokens: nickName too.
        assertTrue(AppPrefs.getPrefs().getAll().isEmpty());
        assertTrue(flow.isFinishing());
    }
}
