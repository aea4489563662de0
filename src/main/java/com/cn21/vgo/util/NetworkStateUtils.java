/*
 * Keeps a mobile-network smart pipe session matched to the current connection. check uses the
 * network type and the IP saved in UserPrefs to release the saved session, require a new one, or
 * do nothing. release and require read their inputs, set a persisted guard flag and hand the
 * request to the application's thread pool. There ReleaseSmartPipeRunnable and
 * RequireSmartPipeRunnable send it and report through the weakly held callback. The static
 * callbackRef is shared: setCallback replaces or clears it, and require passes that very object to
 * its runnable.
 */
package com.cn21.vgo.util;

import android.content.Context;
import android.util.Log;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.entity.request.SmartPipeReleaseReq;
import com.cn21.vgo.entity.request.SmartPipeRequireReq;

import java.lang.ref.WeakReference;

/**
 * 封装智能管道操作
 *
 */
public class NetworkStateUtils {

    private static final String TAG = "SmartPipeUtils";
    
    /**
     * onResult receives whether the server call succeeded, and is invoked from the worker that ran
     * the request.
     */
    public interface NetworkStateCallback {
        public void onResult(boolean success);
    }

    /**
     * Callback of the pending require, held weakly.
     */
    private static WeakReference<NetworkStateCallback> callbackRef;

    private NetworkStateUtils() { }

    /**
     * Sets the callback for the next require. null (on logout) also drops the result of a pending
     * one.
     */
    public static synchronized void setCallback(NetworkStateCallback callback) {
        // Clearing the existing WeakReference, rather than only dropping the field, is what
        // discards a pending result. A running RequireSmartPipeRunnable holds that same object, so
        // its get() then returns null.
        if (callback == null) {
            if (callbackRef != null) {
                callbackRef.clear();
            }
            callbackRef = null;
        } else {
            callbackRef = new WeakReference<NetworkStateCallback>(callback);
        }
    }
    
    /**
     * Returns before touching the callback when no network is available, so onResult is never
     * called in that case.
     */
    public static void check(Context context, NetworkStateCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        
        setCallback(callback);
        // if current network is not 4G
        if (!NetworkUtils.isLteNetworkConnected(context)) {
            Log.w(TAG, "current network is not 4G! try to release smart pipe...");
            // Off LTE the saved session is released with no callback, so the callback just set is
            // not invoked on this path.
            release(null);
        } else {
            // compare saved ip from previous 4G connection with the ip currently used
            String ipFrom4G = UserPrefs.getPrefs().getString("ip", null);
            // When the saved IP equals this one, neither branch below runs and no request is sent.
            String ipFromSystem = NetworkUtils.getLocalIpAddress();
            Log.w(TAG, "last 4g ip : " + ipFrom4G + ", current 4g ip : " + ipFromSystem);
            // a changed ip: release the saved smart pipe and require a new one;
            // no saved ip: require one.
            if (ipFrom4G != null && !ipFrom4G.equals(ipFromSystem)) {
                // Release goes first, so the old session is marked released and cleared before the
                // require is queued; the two requests are queued in that order.
                release(null);
                require(callbackRef);
            } else if (ipFrom4G == null) {
                require(callbackRef);
            }
        }
    }

    /**
     * Does nothing while the saved "released" flag is true, so repeated calls send one release per
     * session.
     */
    public static void release(WeakReference<NetworkStateCallback> callbackRef) {
        if (!UserPrefs.getPrefs().getBoolean("released", false)) {
            String accessToken = UserPrefs.getPrefs().getString("accesstoken",
                    null);
            String userId = UserPrefs.getPrefs().getString("userId", null);
            String correlationId = UserPrefs.getPrefs().getString(
                    "correlationId", null);
            String imsi = UserPrefs.getPrefs().getString("imsi", null);
            String ip = UserPrefs.getPrefs().getString("ip", null);
            // Any null session value aborts before the flag is set, and the callback is not
            // called.
            if (correlationId == null || accessToken == null || userId == null || imsi == null
                    || ip == null) {
                Log.w(TAG, "miss argument to release smart pipe... correlationId = " + correlationId);
                return;
            }
            
            Log.w(TAG, "releasing smart pipe...");
            SmartPipeReleaseReq req = new SmartPipeReleaseReq();
            req.setAccessToken(accessToken);
            req.correlationId = correlationId;
            req.IMSI = imsi;
            req.IP = ip;
            req.userId = userId;

            // The flag is set and the session cleared before the request runs, using values
            // already copied into req, so a second call made meanwhile finds the flag and returns.
            UserPrefs.getPrefs().edit().putBoolean("released", true).commit();
            UserPrefs.clearSession();

            VGOApplication.getInstance().getThreadPool()
                    .execute(new ReleaseSmartPipeRunnable(req, callbackRef));
        }
    }
    
    /**
     * Guarded by the persisted "requiring" flag, which RequireSmartPipeRunnable resets when it
     * finishes. A call made while one is in flight returns at once, without a callback.
     */
    public static void require(WeakReference<NetworkStateCallback> callbackRef) {
        if (!UserPrefs.getPrefs().getBoolean("requiring", false)) {
            String accessToken = AppPrefs.getPrefs()
                    .getString(AppPrefs.KEY_ACCESS_TOKEN, null);
            String userId = AppPrefs.getPrefs().getString(AppPrefs.KEY_USER_ID, null);
            String imsi = DeviceUtils.getImsi(VGOApplication.getInstance());
            String ip = NetworkUtils.getLocalIpAddress();
            // The token and user id come from AppPrefs, the IMSI from the device and the IP from
            // the current interface; any null one aborts before the flag is set.
            if (accessToken == null || userId == null || imsi == null || ip == null) {
                Log.w(TAG, "miss argument to require smart pipe... ");
                return;
            }
            
            Log.w(TAG, "requiring smart pipe...");
            SmartPipeRequireReq req = new SmartPipeRequireReq();
            req.setAccessToken(AppPrefs.getPrefs().getString(AppPrefs.KEY_ACCESS_TOKEN, ""));
            req.userId = AppPrefs.getPrefs().getString(AppPrefs.KEY_USER_ID, "");
            req.IMSI = imsi;
            req.IP = ip;

            // Set before queueing, so another check made before the runnable finishes sees the
            // request as in flight.
            UserPrefs.getPrefs().edit().putBoolean("requiring", true).commit();

            VGOApplication.getInstance().getThreadPool()
                    .execute(new RequireSmartPipeRunnable(req, callbackRef));
        }
    }


}
