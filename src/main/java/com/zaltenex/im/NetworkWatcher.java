/*
 * Watches connectivity broadcasts and reports a status of 0 offline, 1 WIFI or 2 mobile to its
 * Listener only when that status changes. Each broadcast restarts a 100 ms timer on a Handler, so
 * a burst of broadcasts leads to a single check after the last one; the check reads NetworkUtils
 * and compares with the stored networkType. startWatching must come before stopWatching, which
 * unregisters the receiver and clears the context.
 */
package com.zaltenex.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.zaltenex.hqbase.log.HqbLog;

import java.lang.ref.WeakReference;

/**
 * 网络监听服务
 *
 */
public class NetworkWatcher {

    /**
     * 监听器
     */
    private Listener listener;

    /**
     * 网络类型
     * NETWORK_STATUS_OFFLINE 0
     * NETWORK_STATUS_ONLINE_WIFI 1
     * NETWORK_STATUS_ONLINE_MOBILE 2
     */
    private int networkType = 1;

    /**
     * App上下文环境
     */
    private Context context;

    /**
     * 用于延迟处理网络变化的Handler
     */
    private EventHandler handler = new EventHandler(this);

    /**
     * 广播接收器，用于监听网络变化的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing before re-sending is what debounces: broadcasts at 0, 30 and 60 ms lead to
            // one check at 160 ms.
            handler.removeMessages(REARM_BR_FLAG);
            handler.sendEmptyMessageDelayed(REARM_BR_FLAG, BR_TIMEOUT);
        }
    };

    /**
     * The EventHandler field uses the no-argument Handler constructor, so the watcher must be
     * built on a thread with a Looper, and checks and listener calls run on that thread.
     */
    public NetworkWatcher(Listener listener) {
        this.listener = listener;
    }

    public void startWatching(Context context) {
        HqbLog.d(TAG, "start");
        // 获取应用程序级别的Context
        this.context = context.getApplicationContext();
        // The application context is stored, so the registration is not tied to the lifetime of
        // the context passed in.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(receiver, filter);
    }

    public void stopWatching() {
        HqbLog.d(TAG, "stop");
        // Must follow exactly one startWatching, since a second call finds context null; clearing
        // it makes any still-queued check return early.
        context.unregisterReceiver(receiver);
        context = null;
    }

    private static final String TAG = "NetworkWatcher";

    /**
     * 网络变化消息标志
     */
    private static final int REARM_BR_FLAG = 101;
    private static final int BR_TIMEOUT = 100;

    /**
     * 更新网络状态
     */
    private void updateNetworkStatus() {
        // Reached when a delayed check fires after stopWatching.
        if (context == null) {
            HqbLog.w(TAG, "doUpdateNetworkStatus with context is null");
            return;
        }

        // 0: 离线, 1: WIFI, 2: 移动网络
        int newNetworkStatus = 0;
        if (NetworkUtils.isNetworkConnected(context)) {
            if (NetworkUtils.getNetworkType(context) == NetworkUtils.Type.WIFI) {
                newNetworkStatus = 1;
            } else {
                newNetworkStatus = 2;
            }
        }

        // networkType starts at 1, so a first check that finds WIFI reports nothing, while one
        // that finds mobile sends 2; a later check that again finds mobile sends nothing.
        if (newNetworkStatus != networkType) {
            networkType = newNetworkStatus;

            if (listener != null) {
                listener.onNetworkStatusChange(networkType);
            }
        }
    }

    /**
     * 弱引用Handler
     */
    private static class EventHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the watcher reachable; if it has been
         * collected the message is dropped.
         */
        private WeakReference<NetworkWatcher> watcherRef;

        public EventHandler(NetworkWatcher networkWatcher) {
            watcherRef = new WeakReference<>(networkWatcher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REARM_BR_FLAG:
                    if (watcherRef.get() != null) {
                        watcherRef.get().updateNetworkStatus();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 监听器
     */
    public interface Listener {

        /**
         * 网络状态变化回调
         *
         * @param networkStatus 当前网络状态
         */
        void onNetworkStatusChange(int networkStatus);
    }
}
