/*
 * Static helpers that ask ConnectivityManager and TelephonyManager about the current connection.
 * Each boolean check looks at either the active network or the Wi-Fi entry. getLocalIpAddress
 * scans interfaces for an IPv4 address. getNetworkType2 folds the connection state, the proxy
 * setting and the radio technology into one of the NETWORK_ codes, asking isFastNetworkType to
 * sort mobile radio types. Nothing is cached, so every call queries the system services again.
 */
package com.cn21.vgo.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtils {

    /**
     * Return codes of getNetworkType2; NETWORK_UNKNOWN also covers having no connected active
     * network and an active type named neither wifi nor mobile.
     */
    public static final int NETWORK_UNKNOWN = -1;
    public static final int NETWORK_OTHER = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_PROXY_MOBILE = 3;
    public static final int NETWORK_WIFI = 4;

    private NetworkUtils() {

    }

    /**
     * 判断网络是否可用(包括网络未准备就绪等)
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network gives false; isAvailable can be true while the
        // network is still connecting, so use isNetworkConnected when data must flow.
        boolean netOK = false;
        if ( context != null ) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNet = manager.getActiveNetworkInfo();
            netOK = activeNet == null ? false : activeNet.isAvailable();
        }
        return netOK;
    }

    public static boolean isNetworkConnected(Context context) {
        // True only when the active network is connected; a null context gives false.
        boolean netOK = false;
        if ( context != null ) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNet = manager.getActiveNetworkInfo();
            netOK = activeNet == null ? false : activeNet.isConnected();
        }
        return netOK;
    }

    /**
     * 判断wifi是否可用(包括网络未准备就绪等)
     */
    public static boolean isWifiAvailable(Context context) {
        boolean netOK = false;
        if ( context != null ) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looks at the Wi-Fi entry itself rather than the active network, so this answers for
            // Wi-Fi even while mobile data is the active network.
            NetworkInfo netWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            netOK = netWifi == null ? false : netWifi.isAvailable();
        }
        return netOK;
    }

    /**
     * 判断是否建立了wifi连接
     */

    public static boolean isWifiConnected(Context context) {
        boolean netOK = false;
        if ( context != null ) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            netOK = netWifi == null ? false : netWifi.isConnected();
        }
        return netOK;
    }

    public static int getWifiType(Context context) {
        // Yields ConnectivityManager.TYPE_WIFI when the device reports a Wi-Fi entry and -1
        // otherwise, including for a null context; it says nothing about whether Wi-Fi is
        // connected.
        int type = -1;
        if ( context != null ) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            type = networkInfo == null ? -1 : networkInfo.getType();
        }
        return type;

    }

    public static String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address in the order the system enumerates
        // interfaces, so which address wins depends on that order; null when none is found or the
        // lookup throws.
        String ipv4 = null;
        try {
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces() ; en.hasMoreElements();) {
                NetworkInterface nif = en.nextElement();
                for(Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();
                    if(!mInetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(mInetAddress.getHostAddress())) {
                        ipv4 = mInetAddress.getHostAddress().toString();
                        return ipv4;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipv4;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean isLteNetworkConnected(Context context)
	{
		// Unlike the checks above, context is not null-checked here. Both conditions must hold:
		// the radio reports LTE and the mobile entry is connected. Below API 11 isLte stays false,
		// so the result is always false.
		TelephonyManager mTelephonyManager  = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		boolean isLte = false;
		if ( Build.VERSION.SDK_INT >= 11 )
		{
			isLte = mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE;
		}
		
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reads the TYPE_MOBILE entry, not the active network, so a missing mobile entry gives
		// false.
		NetworkInfo activeNet = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean ALConnected = activeNet == null ? false : activeNet.isConnected();
		
		return isLte && ALConnected;
	}
    
    /**
     * 获取当前的网络
     * @return 网络类型：NETWORK_UNKNOWN=-1,NETWORK_OTHER=0,NETWORK_2G=1,NETWORK_3G=2,NETWORK_PROXY_MOBILE=3,NETWORK_WIFI=4
     */
    public static int getNetworkType2(Context context)	{
		int networkType = NETWORK_UNKNOWN;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A missing or unconnected active network leaves NETWORK_UNKNOWN.
		if (null != networkInfo && networkInfo.isConnected())	{
			String netType = networkInfo.getTypeName();
	    	if (netType.equalsIgnoreCase("wifi")) {
	    		networkType = NETWORK_WIFI;
	    	} 
	    	else if (netType.equalsIgnoreCase("mobile")) {
	    		// Any non-empty default proxy host makes the result NETWORK_PROXY_MOBILE, whatever
	    		// the radio type.
	    		String proxyHost = Proxy.getDefaultHost();
	    		if (TextUtils.isEmpty(proxyHost)) {
	    			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    			if (isFastNetworkType(context))	{
						// Every fast type, LTE too, maps to NETWORK_3G; of the slow types, the 2G
						// ones map to NETWORK_2G and the rest to NETWORK_OTHER.
						networkType = NETWORK_3G;
	    			} else {
	    				// Example: EDGE is not a fast type, so it lands here and gives NETWORK_2G
	    				// (1), while HSPA would already have set NETWORK_3G (2).
	    				switch (telephonyManager.getNetworkType())	{
	    					case TelephonyManager.NETWORK_TYPE_GPRS:
	    					case TelephonyManager.NETWORK_TYPE_EDGE:
	    					case TelephonyManager.NETWORK_TYPE_CDMA:
	    					case TelephonyManager.NETWORK_TYPE_1xRTT:
	    					case TelephonyManager.NETWORK_TYPE_IDEN:
	    						networkType = NETWORK_2G;
	    						break;
	    					default:
	    						networkType = NETWORK_OTHER;
	    				}
	    			}
	    		} else {
	    			networkType = NETWORK_PROXY_MOBILE;
	    		}
	    	} else {
	    		networkType = NETWORK_UNKNOWN;
	    	}
		}	
		return networkType;
    }
    
    /**
     * 当前网络3G，2G
     */
    private static boolean isFastNetworkType(Context context)	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Ten radio types count as fast and return true; NETWORK_TYPE_UNKNOWN and every other
		// value, the 2G types included, return false.
		switch (telephonyManager.getNetworkType())	{
			case TelephonyManager.NETWORK_TYPE_EVDO_0:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_EVDO_A:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_HSDPA:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_HSPA:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_HSUPA:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_UMTS:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_EHRPD:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_EVDO_B:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_HSPAP:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_LTE:	{
				return true;
			}
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:	{
				return false;
			}
			default:
				return false;
		}
		
	}
}
