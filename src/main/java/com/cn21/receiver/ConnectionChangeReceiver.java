/*
 * Base receiver for connectivity changes. It asks the parent class to listen only for
 * CONNECTIVITY_ACTION. On each broadcast it reads the active network again and calls one of two
 * abstract callbacks, which subclasses implement. Subclasses must pass a Context to the
 * constructor, because both registration and the network lookup use the stored mContext.
 */
package com.cn21.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cn21.util.NetworkUtil;

import java.util.ArrayList;

/**
 * 网络状态改变监听器基类。
 */
public abstract class ConnectionChangeReceiver extends CustomBroadcastReceiver {

    public ConnectionChangeReceiver(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ArrayList<String> getActions() {
        // Returns a new one-element list on each call, and register() builds its filter from that
        // list.
        ArrayList<String> intentList = new ArrayList<String>();
        intentList.add(ConnectivityManager.CONNECTIVITY_ACTION);

        return intentList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The state comes from mContext, not from the intent extras. A null result and a network
        // that is not connected both go to onNetworkDisconnected, so that callback can receive
        // null.
        NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo2(mContext);
        if (networkInfo != null && networkInfo.isConnected()) {
            onNetworkConnected(networkInfo);
        } else {
            onNetworkDisconnected(networkInfo);
        }
    }

    /**
     * 当设备联接网络时调用。
     *
     * @param networkInfo
     */
    protected abstract void onNetworkConnected(final NetworkInfo networkInfo);

    /**
     * 当设备断开网络时调用。
     *
     * @param networkInfo
     */
    protected abstract void onNetworkDisconnected(final NetworkInfo networkInfo);

}
