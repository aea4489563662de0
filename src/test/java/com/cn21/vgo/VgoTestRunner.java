package com.cn21.vgo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.android.volley.RequestQueue;
import com.cn21.vgo.util.VolleyFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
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
     * a media store. Each test is a new process: the app's static preference caches start empty.
     */
    public static class DeviceLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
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
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "MOBILE");
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
            DeviceMedia.setUpDevice();
        }

        /**
         * The app's Volley queues and loaders are static: they start again as in a new process, or a delivery
         * one test left pending would hold back the same request or image in the next test.
         */
        @Override
        public void afterTest(Method method) {
            for (Field f : VolleyFactory.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    Object v = ReflectionHelpers.getStaticField(f);
                    if (v instanceof RequestQueue) {
                        ((RequestQueue) v).stop();
                    }
                    ReflectionHelpers.setStaticField(f, null);
                }
            }
            super.afterTest(method);
        }
    }
}
