package com.cn21.vgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a start: launches the launcher activity (or -Dactivity=), runs the steps of
 * -Ddrive="click id; tap text; type id text; swipe id [up|down]; hold id ms; back; wait ms; dump; shot file.png; item listId position;
 * scroll listId position; link webViewId url; js webViewId name.method args" and prints each screen and toast it
 * passes through; ids and texts are looked up in a shown overlay, popup or dialog first. Activities and services the app
 * starts are started (and stopped) as the platform would; a view without an id name is clicked by its number;
 * a screen started for a result hands it back. The device's gallery holds a few videos and pictures (DeviceMedia).
 * Device steps: home (the app goes to the background), start (the launcher icon again), notification (tap
 * the latest one), sim IMSI (a SIM of the IMSI's operator, in a phone of its kind), net wifi|4g|none (the
 * network changes; the platform's sticky CONNECTIVITY_ACTION goes out).
 * -Dlogin=account:password (or user/login's params, e.g. imsi=460110000000001 for a new user): a device
 * signed in to that account earlier (before the app starts).
 * -Dcontacts=name:phone,...: the device's address book.
 * -Dextras=key=value,...: string extras of the first screen's intent.
 * A WebView's page is loaded here as a browser would (type/click then fill and send its forms).
 * "pick file.png" answers the app's request for an image (gallery, camera) with that file.
 * Run: mvn test -Dtest=AppDriver -Ddrive="..."
 */
@RunWith(VgoTestRunner.class)
@Config(application = AppDriver.SignedIn.class)
public class AppDriver {

    /** The app on the device: with -Dlogin the sign-in is there before the app starts (it reads it then, e.g. for push). */
    public static class SignedIn extends VGOApplication {
        @Override
        public void onCreate() {
            String login = System.getProperty("login");
            if (login != null && !login.isEmpty()) {
                ReflectionHelpers.setStaticField(VGOApplication.class, "instance", this);
                try {
                    signIn(login);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            super.onCreate();
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    private Dialog shown;

    @Test
    public void drive() throws Exception {
        for (String c : System.getProperty("contacts", "").split(",")) {
            if (c.contains(":")) {
                DeviceContacts.put(c.split(":")[0], c.split(":")[1]);
            }
        }
        DeviceMedia.fillGallery(RuntimeEnvironment.getApplication());
        Intent first = launcher(System.getProperty("activity"));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                first.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        launch(first);
        settle(300);
        String drive = System.getProperty("drive", "wait 1000; dump");
        for (String step : drive.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println(">> " + step);
            String[] p = step.split("\\s+", 3);
            Activity a = stack.isEmpty() ? null : top();
            switch (p[0]) {
                case "click":
                    if (onPage(a, p[1])) {
                        submit(p[1]);
                        break;
                    }
                    View v = find(a, p[1]);
                    // a tap a view doesn't take goes to the enclosing one that does
                    while (!v.isClickable() && v.getParent() instanceof View) {
                        v = (View) v.getParent();
                    }
                    if (!v.isEnabled()) {
                        System.out.println("== disabled " + p[1]); // a device ignores the tap
                    } else if (v instanceof CompoundButton && !v.hasOnClickListeners()) {
                        ((CompoundButton) v).toggle();
                    } else {
                        v.performClick();
                    }
                    break;
                case "tap":
                    tap(a, step.substring(4).trim());
                    break;
                case "type":
                    if (onPage(a, p[1])) {
                        fields.put(p[1], p.length > 2 ? p[2] : "");
                        break;
                    }
                    ((TextView) find(a, p[1])).setText(p.length > 2 ? p[2] : "");
                    break;
                case "swipe":
                    swipe(find(a, p[1]), p.length > 2 ? p[2] : "");
                    break;
                case "back":
                    if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                            & !a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
                        a.onBackPressed();
                    }
                    break;
                case "wait":
                    settle(Long.parseLong(p[1]));
                    break;
                case "dump":
                    for (View w : windows(a)) {
                        dump(w, "");
                    }
                    notifications();
                    break;
                case "pick":
                    // the gallery (or camera) the app asked for answers with the image file
                    ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
                    shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK,
                            new Intent().setData(Uri.fromFile(new File(p[1]).getAbsoluteFile())));
                    break;
                case "shot":
                    shot(a, p[1]);
                    break;
                case "item":
                    item(find(a, p[1]), Integer.parseInt(p[2]));
                    break;
                case "hold":
                    hold(find(a, p[1]), Long.parseLong(p[2]));
                    break;
                case "scroll":
                    ((AdapterView<?>) find(a, p[1])).setSelection(Integer.parseInt(p[2]));
                    break;
                case "link":
                    WebView w = (WebView) find(a, p[1]);
                    if (!w.getWebViewClient().shouldOverrideUrlLoading(w, p[2])) {
                        w.loadUrl(p[2]);
                    }
                    break;
                case "js":
                    js((WebView) find(a, p[1]), p[2].split("\\s+"));
                    break;
                case "home":
                    stack.get(stack.size() - 1).pause().stop();
                    Device.importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
                    break;
                case "start":
                    launch(launcher(null));
                    break;
                case "notification":
                    NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
                    StatusBarNotification[] all = shadowOf(nm).getActiveNotifications();
                    Notification n = all[all.length - 1].getNotification();
                    n.contentIntent.send();
                    if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        nm.cancel(all[all.length - 1].getTag(), all[all.length - 1].getId());
                    }
                    break;
                case "sim":
                    Device.sim(p[1]);
                    break;
                case "net":
                    Device.net(p[1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            settle(100);
        }
    }

    private Activity top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity is left");
        }
        return stack.get(stack.size() - 1).get();
    }

    /** The shown popup and dialog (they are above the activity), then the activity's window. */
    private List<View> windows(Activity a) {
        List<View> roots = new ArrayList<>();
        // overlays the app adds to the window manager itself (a floating toast)
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View w : wm.getViews()) {
            if (((WindowManager.LayoutParams) w.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                roots.add(w);
            }
        }
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p != null && p.isShowing()) {
            roots.add(p.getContentView().getRootView());
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && !roots.contains(d.getWindow().getDecorView())) {
            roots.add(d.getWindow().getDecorView());
        }
        if (a != null) {
            roots.add(a.getWindow().getDecorView());
        }
        return roots;
    }

    /** Taps the first shown view whose text is the given one: the click goes to it or the row or view holding it. */
    private void tap(Activity a, String text) {
        for (View w : windows(a)) {
            View v = withText(w, text);
            for (View h = v; h != null; h = h.getParent() instanceof View ? (View) h.getParent() : null) {
                if (h.getParent() instanceof AdapterView) {
                    // a row of a list, such as a dialog's choices
                    AdapterView<?> list = (AdapterView<?>) h.getParent();
                    int pos = list.getPositionForView(h);
                    list.performItemClick(h, pos, list.getItemIdAtPosition(pos));
                    return;
                } else if (h.hasOnClickListeners()) {
                    h.performClick();
                    return;
                }
            }
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no view says " + text + " on " + a.getClass().getName());
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(Activity a, String idName) {
        int id = context().getResources().getIdentifier(idName, "id", context().getPackageName());
        id = id != 0 ? id : context().getResources().getIdentifier(idName, "id", "android");
        id = id != 0 || !idName.matches("\\d+") ? id : Integer.parseInt(idName);
        View v = null;
        for (View w : windows(a)) {
            v = v != null || (id == 0 && !idName.equals("0")) ? v : w.findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + a);
        }
        return v;
    }

    private static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity's intent (or name's), as the launcher sends it. */
    private static Intent launcher(String name) {
        Intent intent = new Intent();
        if (name == null || name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
            List<ResolveInfo> found = context().getPackageManager().queryIntentActivities(intent, 0);
            name = found.get(0).activityInfo.name;
        }
        return intent.setComponent(new ComponentName(context(), name));
    }

    private void launch(Intent intent) {
        Device.importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("== screen " + cls.getName());
        // the platform hands the new activity a copy of the intent, not the sender's extras
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, Device.parceled(intent)).setup();
        stack.add(c);
    }

    /** Runs the main looper (its clock moves ms) and background threads for at least ms, following the app's own navigation. */
    private void settle(long ms) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            follow();
            browse();
        } while (SystemClock.uptimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        toasts();
    }

    private int toasts;

    /** Prints the toasts the app has shown since the last look. */
    private void toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            // a toast of the app's own layout shows the text of its view
            System.out.println("== toast " + (t.getView() instanceof TextView ? ((TextView) t.getView()).getText()
                    : ReflectionHelpers.getField(shadowOf(t), "text")));
        }
    }

    /** A tap on row n of a list (of the list inside a wrapper such as the sticky-header list). */
    private void item(View list, int n) throws Exception {
        if (list instanceof AdapterView) {
            AdapterView<?> view = (AdapterView<?>) list;
            view.performItemClick(view.getChildAt(n - view.getFirstVisiblePosition()), n, view.getItemIdAtPosition(n));
            return;
        }
        try {
            Method click = list.getClass().getMethod("performItemClick", View.class, int.class, long.class);
            int first = (Integer) list.getClass().getMethod("getFirstVisiblePosition").invoke(list);
            click.invoke(list, ((ViewGroup) list).getChildAt(n - first), n, (long) n);
        } catch (NoSuchMethodException e) {
            item(((ViewGroup) list).getChildAt(0), n);
        }
    }

    /** A finger held on the view for ms, as on a record button. */
    private void hold(View v, long ms) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        settle(ms);
        t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    private void follow() {
        for (int guard = 0; guard < 20; guard++) {
            boolean moved = false;
            // the activities started since the last look, in the order they were started (Robolectric hands back the latest first)
            List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, i);
            }
            for (Intent next : started) {
                if (next.getComponent() != null) {
                    launch(next);
                    moved = true;
                } else {
                    System.out.println("== intent " + next.getAction() + " " + next.getData() + " " + next.getType() + " " + next.getExtras());
                }
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
                moved = true;
            }
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            if (stopped != null && services.containsKey(stopped.getComponent().getClassName())) {
                stopService(stopped.getComponent().getClassName());
                moved = true;
            }
            for (String cls : new ArrayList<>(services.keySet())) {
                int stopId = shadowOf(services.get(cls).get()).getStopSelfId();
                if (shadowOf(services.get(cls).get()).isStoppedBySelf() && (stopId <= 0 || stopId == startIds.get(cls))) {
                    stopService(cls);
                    moved = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    if (wasTop) {
                        // on a device the messages the app has already posted run before the screen below comes back
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    // one below the top was paused and stopped when the next one came over it
                    (wasTop ? gone.pause().stop() : gone).destroy();
                    if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                        System.out.println("== screen " + top().getClass().getName() + " (back)");
                        // a screen started for a result hands it back before the one below resumes
                        ShadowActivity.IntentForResult asked = shadowOf(top()).getNextStartedActivityForResult();
                        if (asked != null && asked.intent.getComponent() != null
                                && a.getClass().getName().equals(asked.intent.getComponent().getClassName())) {
                            shadowOf(top()).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        }
                        stack.get(stack.size() - 1).restart().start().resume();
                    }
                    moved = true;
                }
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d != shown) {
                System.out.println("== dialog");
                shown = d;
            }
            if (!moved) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A running service gets the new start; otherwise it is created first. */
    private void startService(Intent intent) {
        intent = Device.parceled(intent);
        String name = intent.getComponent().getClassName();
        try {
            Service bound = VgoTestRunner.boundService(intent.getComponent());
            if (bound != null) {
                // the app's bindService made it: the start reaches that instance, which lives while bound
                System.out.println("== service " + name + " (bound)");
                bound.onStartCommand(intent, 0, 1);
                return;
            }
            if (!services.containsKey(name)) {
                System.out.println("== service " + name);
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            startIds.put(name, startIds.getOrDefault(name, 0) + 1);
            services.get(name).withIntent(intent).startCommand(0, startIds.get(name));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void stopService(String name) {
        System.out.println("== service " + name + " stopped");
        services.remove(name).destroy();
    }

    /** A finger dragged from right to left across the view, as a user pages forward; or up or down. */
    private void swipe(View v, String way) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // the finger enters through the window (its activity sees it first), at the view's place
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View w = v.getRootView();
        float dy = way.equals("up") ? -0.1f : way.equals("down") ? 0.1f : 0;
        float y = at[1] + v.getHeight() * (dy < 0 ? 0.9f : dy > 0 ? 0.1f : 0.5f);
        float x = at[0] + v.getWidth() * (dy != 0 ? 0.5f : 0.9f);
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            x -= dy != 0 ? 0 : v.getWidth() * 0.1f;
            y += v.getHeight() * dy;
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        settle(500);
    }

    /** The status bar's notifications. */
    private void notifications() {
        for (Notification n : shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("Notification \"" + n.tickerText + "\" " + n.extras.getCharSequence(Notification.EXTRA_TEXT, ""));
            if (n.contentView != null) {
                dump(n.contentView.apply(context(), null), "  ");
            }
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
        }
        if (v == web && page != null) {
            line.append(" \"").append(page.replaceAll("<(input|button)[^>]*id=\"([^\"]*)\"[^>]*>", " #$2 ")
                    .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()).append('"');
        }
        if (v instanceof CompoundButton) {
            line.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The page's script calling the JavaScript interface: "name.method" and string arguments. */
    private void js(WebView w, String[] call) throws Exception {
        String[] target = call[0].split("\\.");
        Object bridge = shadowOf(w).getJavascriptInterface(target[0]);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(target[1]) && m.getParameterCount() == call.length - 1) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) Arrays.copyOfRange(call, 1, call.length));
                return;
            }
        }
        throw new IllegalArgumentException("no " + call[0] + " on " + w);
    }

    /** What a device signed in earlier has: the guide seen and the sign-in saved as the app saves it. */
    public static void signIn(String login) throws Exception {
        String[] a = login.split(":", 2);
        Backend.signIn(login.contains("=") ? login : "userName=" + a[0] + "&password=" + (a.length > 1 ? a[1] : ""));
        AppPreferences.getPrefs().edit().putBoolean("guide", false).commit();
        System.out.println("== signed in as " + AppPrefs.getPrefs().getString("nickName", ""));
    }

    // ---- the browser's part: a WebView's page is fetched (cookies kept), each redirect offered to
    // its WebViewClient as a WebView would, and its forms filled by type and sent by click.
    private WebView web;
    private String loaded, url, page;
    private final Map<String, String> fields = new HashMap<>();
    private final CookieManager cookies = new CookieManager();

    private void browse() {
        WebView w = stack.isEmpty() ? null : SignInPages.webView(top().getWindow().getDecorView());
        String u = w == null ? null : shadowOf(w).getLastLoadedUrl();
        if (u != null && (w != web || !u.equals(loaded))) {
            web = w;
            loaded = u;
            load(u, null);
        }
    }

    private boolean onPage(Activity a, String id) {
        return web != null && page != null && SignInPages.webView(a.getWindow().getDecorView()) == web
                && page.contains("id=\"" + id + "\"");
    }

    private void load(String u, String post) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        System.out.println("== web " + u);
        client.onPageStarted(web, u, null);
        try {
            while (true) {
                HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
                c.setInstanceFollowRedirects(false);
                for (Map.Entry<String, List<String>> h : cookies.get(c.getURL().toURI(), new HashMap<>()).entrySet()) {
                    c.setRequestProperty(h.getKey(), String.join("; ", h.getValue()));
                }
                if (post != null) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(post.getBytes("UTF-8"));
                }
                int code = c.getResponseCode();
                cookies.put(c.getURL().toURI(), c.getHeaderFields());
                if (code / 100 == 3) {
                    u = new URL(c.getURL(), c.getHeaderField("Location")).toString();
                    post = null;
                    System.out.println("== web " + u);
                    if (client.shouldOverrideUrlLoading(web, u)) {
                        return;
                    }
                    continue;
                }
                try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                    page = new String(in.readAllBytes(), "UTF-8");
                }
                url = u;
                fields.clear();
                client.onPageFinished(web, u);
                return;
            }
        } catch (Exception e) {
            client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), u);
        }
    }

    private void submit(String id) throws Exception {
        Matcher f = Pattern.compile("(?s)<form[^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>").matcher(page);
        while (f.find()) {
            if (f.group(2).contains("id=\"" + id + "\"")) {
                StringBuilder body = new StringBuilder();
                Matcher in = Pattern.compile("<input[^>]*>").matcher(f.group(2));
                while (in.find()) {
                    String typed = fields.get(attr(in.group(), "id"));
                    body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(attr(in.group(), "name"), "UTF-8"))
                            .append('=').append(URLEncoder.encode(typed != null ? typed : attr(in.group(), "value"), "UTF-8"));
                }
                load(new URL(new URL(url), f.group(1)).toString(), body.toString());
                return;
            }
        }
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(tag);
        return !m.find() ? "" : m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&");
    }

    private void shot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        // the popup and dialog windows over it, where their gravity puts them on the screen
        for (View top : windows(a)) {
            if (top != root) {
                Rect at = new Rect();
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) top.getLayoutParams();
                Gravity.apply(lp.gravity, top.getWidth(), top.getHeight(), new Rect(0, 0, root.getWidth(),
                        root.getHeight()), lp.x, lp.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                top.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== shot " + file);
    }
}
