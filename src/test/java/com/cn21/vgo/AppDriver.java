package com.cn21.vgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a start: launches the launcher activity (or -Dactivity=), runs the steps of
 * -Ddrive="click id; tap text; type id text; swipe id; back; wait ms; dump; shot file.png; item listId position;
 * scroll listId position; link webViewId url; js webViewId name.method args" and prints each screen, window and
 * toast it passes through. Activities and services the app starts are started as the platform would; a web
 * view's page is fetched as its engine would. -Dlogin=account:password (or user/login's params, e.g.
 * imsi=460110000000001 for a new user): a device signed in to that account earlier.
 * Run: mvn test -Dtest=AppDriver -Ddrive="..."
 */
@RunWith(VgoTestRunner.class)
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<WebView, String[]> pages = new WeakHashMap<>();
    private int toasts;

    @Test
    public void drive() throws Exception {
        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            signIn(login);
        }
        String name = System.getProperty("activity");
        Intent intent;
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            name = found.get(0).activityInfo.name;
            intent = main;
        } else {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        launch(intent);
        settle(300);
        String drive = System.getProperty("drive", "wait 1000; dump");
        for (String step : drive.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println(">> " + step);
            String[] p = step.split("\\s+", 3);
            Activity a = top();
            switch (p[0]) {
                case "click":
                    View v = find(a, p[1]);
                    if (v instanceof CompoundButton && !v.hasOnClickListeners()) {
                        ((CompoundButton) v).toggle();
                    } else {
                        v.performClick();
                    }
                    break;
                case "tap":
                    tap(p.length > 2 ? p[1] + " " + p[2] : p[1]);
                    break;
                case "type":
                    ((TextView) find(a, p[1])).setText(p.length > 2 ? p[2] : "");
                    break;
                case "swipe":
                    swipe(find(a, p[1]));
                    break;
                case "back":
                    if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                            | !a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
                        a.onBackPressed();
                    }
                    break;
                case "wait":
                    settle(Long.parseLong(p[1]));
                    break;
                case "dump":
                    dump(a.getWindow().getDecorView(), "");
                    for (View w : windowsOver(a)) {
                        System.out.println("== window");
                        dump(w, "");
                    }
                    break;
                case "shot":
                    shot(a, p[1]);
                    break;
                case "item":
                    AdapterView<?> list = (AdapterView<?>) find(a, p[1]);
                    int pos = Integer.parseInt(p[2]);
                    list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos,
                            list.getItemIdAtPosition(pos));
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

    private View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getName());
        }
        return v;
    }

    private void launch(Intent intent) {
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
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
    }

    /** Runs the main looper and background threads for ms, following the app's own navigation. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            follow();
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            Object text = t.getView() != null ? firstText(t.getView()) : ReflectionHelpers.getField(Shadow.extract(t), "text");
            System.out.println("== toast " + text);
        }
        if (!stack.isEmpty()) {
            loadPages(top().getWindow().getDecorView());
        }
    }

    /** Windows opened over the activity (its dialogs and popups), the newest last. */
    private List<View> windowsOver(Activity a) {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        int i = all.indexOf(a.getWindow().getDecorView());
        return i < 0 ? new ArrayList<View>() : new ArrayList<>(all.subList(i + 1, all.size()));
    }

    /** A finger on the shown text: the newest window first; a list row is an item click. */
    private void tap(String text) {
        List<View> windows = windowsOver(top());
        windows.add(0, top().getWindow().getDecorView());
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = withText(windows.get(i), text);
            if (v != null) {
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                    v = (View) v.getParent();
                }
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                } else {
                    v.performClick();
                }
                return;
            }
        }
        throw new IllegalArgumentException("no view shows \"" + text + "\"");
    }

    private View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = withText(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The web engine's part: a newly loaded url is fetched, and the client told how it went. */
    private void loadPages(View v) {
        if (v instanceof WebView) {
            ShadowWebView web = Shadow.extract(v);
            String url = web.getLastLoadedUrl();
            if (url != null && (!pages.containsKey(v) || !url.equals(pages.get(v)[0]))) {
                try (InputStream in = new URL(url).openStream()) {
                    String html = new String(in.readAllBytes(), "UTF-8");
                    pages.put((WebView) v, new String[] {url, html.replaceAll("(?s)<head>.*</head>|<[^>]*>", " ")
                            .replaceAll("\\s+", " ").trim()});
                    web.performSuccessfulPageLoadClientCallbacks();
                } catch (Exception e) {
                    pages.put((WebView) v, new String[] {url, String.valueOf(e)});
                    if (web.getWebViewClient() != null) {
                        web.getWebViewClient().onReceivedError((WebView) v, -2, String.valueOf(e), url);
                    }
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            loadPages(((ViewGroup) v).getChildAt(i));
        }
    }

    private void follow() {
        for (int guard = 0; guard < 20; guard++) {
            boolean moved = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && !stack.isEmpty()) {
                next = shadowOf(top()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                launch(next);
                moved = true;
            } else if (next != null) {
                System.out.println("== intent " + next.getAction() + " " + next.getData());
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
                moved = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i).pause().stop().destroy();
                    if (wasTop && !stack.isEmpty()) {
                        System.out.println("== screen " + top().getClass().getName() + " (back)");
                        stack.get(stack.size() - 1).restart().start().resume();
                    }
                    moved = true;
                }
            }
            if (!moved) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            System.out.println("== service " + cls.getName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger dragged from right to left across the view, as a user pages forward. */
    private void swipe(View v) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float x = v.getWidth() * 0.9f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            x -= v.getWidth() * 0.1f;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        settle(500);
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
            if (pages.containsKey(v)) {
                line.append(" \"").append(pages.get(v)[1]).append('"');
            }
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
        StubSession.signIn(login.contains("=") ? login : "userName=" + a[0] + "&password=" + (a.length > 1 ? a[1] : ""));
        AppPreferences.getPrefs().edit().putBoolean("guide", false).commit();
        System.out.println("== signed in as " + AppPrefs.getPrefs().getString("nickName", ""));
    }

    private void shot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== shot " + file);
    }
}
