/*
 * Base receiver that registers itself at runtime. register() asks the subclass for action strings
 * through getActions(), puts them all into one IntentFilter and registers this instance on the
 * stored context. unregister() removes it again. Both methods use mContext, which only the
 * one-argument constructor sets.
 */
package com.cn21.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * 自定义广播事件接收器基类。
 */
public class CustomBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set only by the Context constructor; it stays null after the no-argument constructor.
     */
    protected Context mContext;

    public CustomBroadcastReceiver() {
        super();
    }

    public CustomBroadcastReceiver(final Context context) {
        mContext = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Default implementation is empty.
    }

    /**
     * 用于注册当前广播事件接收器。
     *
     * @return 注册成功返回true，否则返回false。
     */
    public final boolean register() {
        ArrayList<String> actions = getActions();
        // A null list means the subclass listens for nothing, so nothing is registered and the
        // result is false. An empty list is still registered and the result is true.
        if (actions != null) {
            registerActions(actions);

            return true;
        } else {
            return false;
        }
    }

    /**
     * 注销当前广播事件接收器。
     */
    public void unregister() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this expects an earlier register() that returned true.
        mContext.unregisterReceiver(this);
    }

    /**
     * 获取子类所需要监听的{@link Intent}的Action列表。
     *
     * @return 子类所需要监听的{@link Intent}的Action列表，如果子类无需监听，可以返回null。
     */
    protected ArrayList<String> getActions() {
        return null;
    }

    /**
     * 用于注册广播事件接收器监听{@link android.content.Intent}事件的所有Action。
     *
     * @param actions 需要监听的Action列表
     */
    protected void registerActions(final ArrayList<String> actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }

        // All actions share one filter, so a broadcast matching any one of them reaches onReceive.
        mContext.registerReceiver(this, intentFilter);
    }
}
