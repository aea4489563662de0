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
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start: launches the launcher activity (or -Dactivity=), runs the steps of
 * -Ddrive="click id (or text); type id text; swipe id [up|down]; back; wait ms; dump; shot file.png; item listId position;
 * scroll listId position; link webViewId url; js webViewId name.method args" and prints each screen it passes
 * through. Activities and services the app starts are started as the platform would.
 * -Dlogin=account:password: a device signed in to that account earlier.
 * -Dextras=key=value,key=value: string extras of the first screen's intent.
 * Run: mvn test -Dtest=AppDriver -Ddrive="..."
 */
@RunWith(VgoTestRunner.class)
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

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
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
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
                case "type":
                    ((TextView) find(a, p[1])).setText(p.length > 2 ? p[2] : "");
                    break;
                case "swipe":
                    swipe(find(a, p[1]), p.length > 2 ? p[2] : "");
                    break;
                case "back":
                    // a screen that takes the key down itself (onKeyDown) keeps it
                    boolean down = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) && !down) {
                        a.onBackPressed();
                    }
                    break;
                case "wait":
                    settle(Long.parseLong(p[1]));
                    break;
                case "dump":
                    for (View root : windows(a)) {
                        dump(root, "");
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

    /** A view of the top activity's windows (popups and dialogs first) by id name, or else by its text. */
    private View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        List<View> roots = windows(a);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id != 0 ? roots.get(i).findViewById(id) : withText(roots.get(i), idName);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getName());
    }

    private View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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

    /** The activity's window and the dialogs and popups shown over it, bottom first. */
    private List<View> windows(Activity a) {
        View decor = a.getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Object token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            if (root == decor || token == decor.getWindowToken() || token == a.getWindow().getAttributes().token) {
                roots.add(root);
            }
        }
        return roots;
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
                        // a result the screen set goes back to the screen that started it for one
                        try {
                            if (shadowOf(a).getResultIntent() != null) {
                                shadowOf(top()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
                                        shadowOf(a).getResultIntent());
                            }
                        } catch (RuntimeException notForResult) {
                            // started with startActivity: nothing to hand back
                        }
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

    /** A finger dragged from right to left across the view, as a user pages forward; or up or down. */
    private void swipe(View v, String way) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float dy = way.equals("up") ? -0.1f : way.equals("down") ? 0.1f : 0;
        float x = dy != 0 ? v.getWidth() / 2f : v.getWidth() * 0.9f;
        float y = v.getHeight() * (dy < 0 ? 0.9f : dy > 0 ? 0.1f : 0.5f);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            x -= dy != 0 ? 0 : v.getWidth() * 0.1f;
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
        if (v.getId() > 0 && v.getId() < 0x01000000) {
            line.append(" #").append(v.getId());
        } else if (v.getId() > 0) {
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
