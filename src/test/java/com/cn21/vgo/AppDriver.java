package com.cn21.vgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;
import com.google.gson.Gson;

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

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a start: launches the launcher activity (or -Dactivity=), runs the steps of
 * -Ddrive="click id; tap text; type id text; swipe id; pull id; back; wait ms; dump; shot file.png;
 * item listId position; scroll listId position; link webViewId url; js webViewId name.method args" and prints
 * each screen and toast it passes through; ids and texts are looked up in a shown overlay, popup or dialog
 * first. Activities and services the app starts are started as the platform would.
 * -Dlogin=account:password: a device signed in to that account earlier.
 * -Dcontacts=name:phone,...: the device's address book.
 * A WebView's page is loaded here as a browser would (type/click then fill and send its forms).
 * "pick file.png" answers the app's request for an image (gallery, camera) with that file.
 * -Dsim=46003,460030123456789 puts a SIM (operator, IMSI) in the device.
 * Run: mvn test -Dtest=AppDriver -Ddrive="..."
 */
@RunWith(VgoTestRunner.class)
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void drive() throws Exception {
        String[] sim = System.getProperty("sim", "").split(",");
        if (sim.length == 2) {
            TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
            shadowOf(tm).setSimOperator(sim[0]);
            shadowOf(tm).setSubscriberId(sim[1]);
            // the operator's network: China Telecom's is CDMA
            shadowOf(tm).setPhoneType(sim[0].matches("460(03|05|11)") ? TelephonyManager.PHONE_TYPE_CDMA
                    : TelephonyManager.PHONE_TYPE_GSM);
        }
        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            signIn(login);
        }
        for (String c : System.getProperty("contacts", "").split(",")) {
            if (c.contains(":")) {
                DeviceContacts.put(c.split(":")[0], c.split(":")[1]);
            }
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
                    if (onPage(a, p[1])) {
                        submit(p[1]);
                        break;
                    }
                    View v = find(a, p[1]);
                    if (v instanceof CompoundButton && !v.hasOnClickListeners()) {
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
                    swipe(find(a, p[1]), 0.9f, 0.5f, -0.1f, 0);
                    break;
                case "pull":
                    swipe(find(a, p[1]), 0.5f, 0.1f, 0, 0.1f);
                    break;
                case "back":
                    // a key the activity takes on its way down (and does not track) does nothing more
                    boolean down = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) && !down) {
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

    /** The shown overlays, popup and dialog (they are above the activity), then the activity's window. */
    private List<View> windows(Activity a) {
        List<View> roots = new ArrayList<>();
        ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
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
        if (d != null && d.isShowing()) {
            roots.add(d.getWindow().getDecorView());
        }
        roots.add(a.getWindow().getDecorView());
        return roots;
    }

    /** Taps the first shown view whose text is the given one: the click goes to it or the row or view holding it. */
    private void tap(Activity a, String text) {
        for (View w : windows(a)) {
            for (View v = withText(w, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                } else if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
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
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = null;
        for (View w : windows(a)) {
            v = v != null || id == 0 ? v : w.findViewById(id);
        }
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
            browse();
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        toasts();
    }

    private int toasts;

    /** Prints the toasts the app has shown since the last look. */
    private void toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("== toast " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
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
                System.out.println("== intent " + next.getAction() + " " + next.getData() + " " + next.getExtras());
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
                    if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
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

    /**
     * A finger dragged across the view from (x, y) in 8 steps of (dx, dy), all as parts of its size:
     * right to left as a user pages forward (swipe), top to bottom to refresh a list (pull).
     */
    private void swipe(View v, float x, float y, float dx, float dy) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        x *= v.getWidth();
        y *= v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            x += v.getWidth() * dx;
            y += v.getHeight() * dy;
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
        HttpResponse r = new PostTool("http://api.example/api/v1/user/login.do?")
                .postEncoded("userName=" + a[0] + "&password=" + (a.length > 1 ? a[1] : ""));
        AppPrefs.saveUserInfo(new Gson().fromJson(EntityUtils.toString(r.getEntity(), "UTF-8"), UserInfo.class));
        AppPreferences.getPreferences().edit().putBoolean("guide", false).commit();
        System.out.println("== signed in as " + AppPrefs.getPrefs().getString("nickName", ""));
    }

    // ---- the browser's part: a WebView's page is fetched (cookies kept), each redirect offered to
    // its WebViewClient as a WebView would, and its forms filled by type and sent by click.
    private WebView web;
    private String loaded, url, page;
    private final Map<String, String> fields = new HashMap<>();
    private final CookieManager cookies = new CookieManager();

    private void browse() {
        WebView w = stack.isEmpty() ? null : findWeb(top().getWindow().getDecorView());
        String u = w == null ? null : shadowOf(w).getLastLoadedUrl();
        if (u != null && (w != web || !u.equals(loaded))) {
            web = w;
            loaded = u;
            load(u, null);
        }
    }

    private WebView findWeb(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWeb(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private boolean onPage(Activity a, String id) {
        return web != null && page != null && findWeb(a.getWindow().getDecorView()) == web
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
