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
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.TextView;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.AppPrefs;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a start: launches the launcher activity (or -Dactivity=), runs the steps of
 * -Ddrive="click id; tap text; type id text; swipe id; scroll id; pull id; back; wait ms; dump; shot file.png"
 * and prints each screen and toast it passes through; -Dlogin=account[:password] signs in first.
 * Activities and services the app starts are started as the platform would.
 * Run: mvn test -Dtest=AppDriver -Ddrive="..."
 */
@RunWith(VgoTestRunner.class)
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void drive() throws Exception {
        login(System.getProperty("login"));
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
                    tap(a, step.substring(4).trim());
                    break;
                case "type":
                    ((TextView) find(a, p[1])).setText(p.length > 2 ? p[2] : "");
                    break;
                case "swipe":
                    swipe(find(a, p[1]), 0.9f, 0.5f, -0.1f, 0);
                    break;
                case "scroll":
                    swipe(find(a, p[1]), 0.5f, 0.9f, 0, -0.1f);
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
                case "shot":
                    shot(a, p[1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            settle(100);
        }
    }

    private int toasts;

    /** Prints the toasts the app has shown since the last look. */
    private void toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Object text = ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text");
            System.out.println("== toast " + (text != null ? text : texts(shown.get(toasts).getView())));
        }
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return sb.toString().trim();
    }

    /** -Dlogin=account[:password]: signs in on the server and stores the login as the app does. */
    public static void login(String account) throws Exception {
        if (account == null || account.isEmpty()) {
            return;
        }
        String[] up = account.split(":", 2);
        UserInfo info = signIn("userName=" + up[0] + "&password=" + (up.length > 1 ? up[1] : "123456"));
        System.out.println("== login " + info.accountName + " (user " + info.id + ", " + info.coin + " coins)");
    }

    /** Signs in with the given user/login.do parameters and stores the login as LoginManager does. */
    public static UserInfo signIn(String params) throws Exception {
        UserInfo info = user(params);
        AppPrefs.saveUserInfo(info);
        return info;
    }

    /** The server's answer to a sign-in: the user as it stands now. */
    public static UserInfo user(String params) throws Exception {
        HttpResponse r = new PostTool("http://api.example/api/v1/user/login.do?").postEncoded(params);
        return new Gson().fromJson(EntityUtils.toString(r.getEntity(), "UTF-8"), UserInfo.class);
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
            roots.add(p.getContentView());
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
        // the platform hands the new activity its own copy of the intent and its extras
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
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
        toasts();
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

    /** A finger dragged across the view from (x, y) in 8 steps of (dx, dy), all as parts of its size. */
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
