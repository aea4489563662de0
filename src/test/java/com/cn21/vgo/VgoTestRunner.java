package com.cn21.vgo;

import android.app.Service;
import android.content.ComponentName;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.android.volley.RequestQueue;
import com.cn21.PushClient;
import com.cn21.push.PushService;
import com.cn21.vgo.util.VolleyFactory;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The one runner of every test and of the driver: the app's org.apache.http is HttpClient 4.5,
 * not android-all's partial copy; the backend replacement server (stubs/server) runs beside it.
 */
public class VgoTestRunner extends RobolectricTestRunner {

    public VgoTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        vgostub.StubServer.ensureStarted();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("vgostub.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return DeviceLifecycle.class;
    }

    /**
     * What a device always has before the app runs: the sticky battery status, a named mobile network, cameras,
     * a media store, activity windows as below. Each test is a new process: the app's static preference
     * caches start empty.
     */
    public static class DeviceLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            forgetPreferences();
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "MOBILE");
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
            DeviceMedia.setUpDevice();
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new WindowHost());
        }

        /**
         * The app's Volley queues and loaders are static: they start again as in a new process, or a delivery
         * one test left pending would hold back the same request or image in the next test. So does the
         * event bus, or the screens a test left open would answer the next test's events.
         */
        @Override
        public void afterTest(Method method) {
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            for (Field f : VolleyFactory.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    Object v = ReflectionHelpers.getStaticField(f);
                    if (v instanceof RequestQueue) {
                        ((RequestQueue) v).stop();
                    }
                    ReflectionHelpers.setStaticField(f, null);
                }
            }
            // the test's process ends: its push service with its MQTT connection, and the push client, start again
            Service push = boundService(new ComponentName(RuntimeEnvironment.getApplication(), PushService.class));
            if (push != null) {
                push.onDestroy();
            }
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(PushClient.class.getClassLoader(),
                    PushClient.class.getName() + "$InstanceHolder"), "INSTANCE", ReflectionHelpers.callConstructor(PushClient.class));
            PushService.getAppKeys().clear();
            // and the next app's start (Application.onCreate reads them) must not find this one's preferences
            forgetPreferences();
            super.afterTest(method);
        }

        private static void forgetPreferences() {
            for (String name : new String[] {"util.UserPrefs", "util.AdPrefs", "util.SplashAdPrefs", "util.AppPreferences",
                    "util.AppPrefs", "util.PushPreferences", "camcorder.utils.CamcorderPrefs"}) {
                try {
                    for (Field f : Class.forName("com.cn21.vgo." + name).getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && f.getType() == SharedPreferences.class) {
                            ReflectionHelpers.setStaticField(f, null);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The instance the app's bindService made (robolectric.bindRealServices), or null. */
    public static Service boundService(ComponentName component) {
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Object record = ((Map<?, ?>) ReflectionHelpers.getField(bound, "records")).get(component);
        return record == null ? null : (Service) ReflectionHelpers.getField(record, "service");
    }

    /**
     * What a device's window does besides: Activity.getCurrentFocus answers the focused view, and a
     * TextureView laid out on screen gets its surface.
     */
    static class WindowHost implements Application.ActivityLifecycleCallbacks {
        private final Map<Activity, Boolean> tracked = new WeakHashMap<>();

        @Override
        public void onActivityStarted(final Activity a) {
            final View decor = a.getWindow().getDecorView();
            if (tracked.put(a, true) == null) {
                decor.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        Shadows.shadowOf(a).setCurrentFocus(newFocus);
                    }
                });
                decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        giveSurfaces(decor);
                    }
                });
            }
            Shadows.shadowOf(a).setCurrentFocus(decor.findFocus());
        }

        public void onActivityCreated(Activity a, Bundle state) {
        }

        public void onActivityResumed(Activity a) {
        }

        public void onActivityPaused(Activity a) {
        }

        public void onActivityStopped(Activity a) {
        }

        public void onActivitySaveInstanceState(Activity a, Bundle state) {
        }

        public void onActivityDestroyed(Activity a) {
        }
    }

    /** Gives each shown TextureView without a surface one and tells its listener. */
    static void giveSurfaces(View v) {
        if (v instanceof TextureView) {
            TextureView t = (TextureView) v;
            if (!t.isAvailable() && t.isShown() && t.getWidth() > 0 && t.getSurfaceTextureListener() != null) {
                SurfaceTexture st = new SurfaceTexture(0);
                t.setSurfaceTexture(st);
                t.getSurfaceTextureListener().onSurfaceTextureAvailable(st, t.getWidth(), t.getHeight());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
