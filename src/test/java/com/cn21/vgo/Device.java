package com.cn21.vgo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** The device around the app (network, SIM, process importance, intents), for the driver and the tests. */
public final class Device {

    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device moves to Wi-Fi, LTE or no network; the platform then sends its sticky CONNECTIVITY_ACTION. */
    public static void net(String kind) {
        boolean wifi = kind.equals("wifi"), lte = kind.equals("4g");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, wifi, wifi);
        NetworkInfo m = ShadowNetworkInfo.newInstance(lte ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, lte, lte);
        ReflectionHelpers.setField(w, "mTypeName", "WIFI");
        ReflectionHelpers.setField(m, "mTypeName", "MOBILE");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : lte ? m : null);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(lte ? TelephonyManager.NETWORK_TYPE_LTE : TelephonyManager.NETWORK_TYPE_UNKNOWN);
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A SIM of the IMSI's operator, in a phone of its kind (China Telecom's are CDMA ones). */
    public static void sim(String imsi) {
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tm.setSubscriberId(imsi);
        tm.setSimOperator(imsi.substring(0, 5));
        tm.setPhoneType(imsi.matches("460(03|05|11).*") ? TelephonyManager.PHONE_TYPE_CDMA : TelephonyManager.PHONE_TYPE_GSM);
    }

    /** The importance the platform gives the app's process (foreground while an activity of it shows). */
    public static void importance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** The intent as the app's component gets it from the platform: through a Parcel. */
    public static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.setExtrasClassLoader(Device.class.getClassLoader());
            return copy;
        } finally {
            p.recycle();
        }
    }
}
