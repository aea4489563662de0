package com.cn21.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    /**
     * Returns null when no network is active, and every caller below checks for that.
     */
    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni;
    }
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = getActiveNetworkInfo2(context);
        // isAvailable only means a network could be used. isNetworkConnected requires an
        // established connection.
        return ni != null && ni.isAvailable();
    }
    /**
     * 判断是否有网络事实上的意义在设置中点取 IP 表示有网络
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo ni = getActiveNetworkInfo2(context);
        return ni != null && ni.isConnected();
    }
    /**
     * 判断是否正在使用或连接网络。 包括 2/3G 和 WiFi
     */
    public static boolean isNetworkConnectedOrConnecting(Context context) {
        NetworkInfo ni = getActiveNetworkInfo2(context);
        return ni != null && ni.isConnectedOrConnecting();
    }
    /**
     * 判断当前手机是否正在使用慢速移动网络。
     * @return 慢速行动网络（GPRS，EDGE和CDMA等）下返回 true，否则返回 false。
     */
    public static boolean isSlowMobileNetwork(Context context) {
        // Slow means the active network is mobile, connected or connecting, and of subtype GPRS,
        // EDGE, CDMA or 1xRTT. Wi-Fi, every other subtype including unknown, and no network all
        // return false.
        boolean isSlow = false;
        NetworkInfo activeNetInfo = NetworkUtil.getActiveNetworkInfo2(context);
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            int rawType = activeNetInfo.getType();    //外部类型（wifi|other）

            int netSpyType = activeNetInfo.getSubtype();  //内部类型
            //详细细分类（TelephonyManager.[NETWORK_TYPE_CDMA]）
            //GPRS	2G(2.5) General Packet Radia Service114kbps
            //EDGE	2G(2.75G) Enhanced Data Rate for GSM Evolution384kbps
            //UMTS	3G WCDMA 联通3G Universal Mobile Telecommunication System完整的3G移动通信技术标准
            //CDMA	2G 电信 Code Division Multiple Access码分多址
            //EVDO_0	3G (EVDO 全程 CDMA2000 1xEV-DO) Evolution - Data Only (Data Optimized)153.6kps - 2.4mbps 属于3G
            //EVDO_A	3G 1.8mbps - 3.1mbps 属于3G过渡，3.5G
            //1xRTT	2G CDMA2000 1xRTT (RTT - 无线电传输技术) 144kbps 2G的过渡,
            //HSDPA	3.5G 高速下行分组接入 3.5G WCDMA High Speed Downlink Packet access 14.4mbps
            //HSUPA	3.5G High Speed Uplink Packet Access 高速上行链路分组接入 1.4 - 5.4 mbps
            //HSPA	3G (分HSDPA,HSUPA) High Speed Packet Access
            //IDEN	2G Integrated Dispatch Enhanced Networks 集成数字增强型网络 （属于2G，来自维基百科）
            //EVDO_B	3G EV-DO Rev.B 14.7Mbps 下行 3.5G
            //LTE	4G Long Term Evolution FDD-LTE 和 TDD-LTE , 3G过渡，升级版 LTE Advanced
            //EHRPD	3G CDMA2000向LTE 4G的中间产物 Evolved High Rate Packet Data HRPD的升级
            //HSPAP	3G HSPAP 比 HSDPA 快些
            //EDGE和GPRS在实际使用中速度有保证，目前有的地方已经是EDGE覆盖

            if(rawType == ConnectivityManager.TYPE_MOBILE){
                switch (netSpyType) {
                    // The cases fall through on purpose so that all four subtypes reach the same
                    // result.
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        //中国移动 联通 2G
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        // 中国移动 联通 2G
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        //中国电信 联通 2G
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        isSlow = true; // ~ 50-100 kbps
                        break;
                }
            }
        }
        return isSlow;
    }
}
