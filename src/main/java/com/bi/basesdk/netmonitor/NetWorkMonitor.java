/*
 * Turns connectivity broadcasts into NetWorkEvent posts on the EventBus, each carrying a state,
 * the previous and current network type and a running order number. onReceive reads the active
 * network and either posts at once through handleOtherNetWorkEvent or, when there is none,
 * schedules the shared disconnectTask on a main-looper Handler. Every posted event is also copied
 * into NetworkUtil's static fields, so other code can read the latest state. doInit must run
 * before broadcasts arrive, since it creates the handler and the task; unInit cancels any pending
 * disconnect and drops the handler.
 */
package com.bi.basesdk.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

import app.network.NetWorkEvent;
import app.config2.NetworkUtil;

import app.handler.EventBus;

/**
 * 监听网络变化广播
 * <p>
 * 断开连接时延迟上报，若期间收到新的网络事件则取消断开的上报
 */
public class NetWorkMonitor extends BroadcastReceiver {

    private static final String TAG = "NetWorkMonitor";

    public ConnectivityManager connectivityManager;
    public Handler handler;
    public Runnable disconnectTask;
    /**
     * Type of the active network at the last broadcast, from NetworkInfo.getType(); -1 means there
     * was no active network.
     */
    public int lastNetWorkType = -1;
    private int disconnectPreNetWorkType = -1;
    // 事件序列
    public int eventCount = 0;

    public NetWorkMonitor(Context context) {
        // getSystemService may return null, so onReceive checks this field and logs instead of
        // using it.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void doInit() {
        handler = new Handler(Looper.getMainLooper());
        // Built once so that removeCallbacks matches the same instance. It reports state -1 and
        // type -1, with the network type held before the connection was lost.
        disconnectTask = () -> {
            postNetWorkEvent(-1, disconnectPreNetWorkType, -1);
            disconnectPreNetWorkType = -1;
        };
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            if(null == connectivityManager) {
                MLog.error(TAG, "connectivityManager null");
                return;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // 当前网络无连接
            if (null == activeNetworkInfo) {
                MLog.info(TAG, "onReceive network state changed activeNetworkInfo == null");
                // Only a real type is kept, so a second null broadcast does not wipe the type
                // remembered before the first one; each null broadcast still restarts the
                // two-second delay.
                if (lastNetWorkType != -1) {
                    disconnectPreNetWorkType = lastNetWorkType;
                }
                handleDisConnectEvent();
                lastNetWorkType = -1;
                return;
            }
            int networkType = getNetWorkType(activeNetworkInfo);
            int state = getNetWorkState(activeNetworkInfo);
            MLog.info(TAG, "onReceive network state changed activeNetworkInfo state:" + state);
            // Example: Wi-Fi drops, then mobile connects within two seconds. The null branch
            // already set lastNetWorkType to -1, so the pending disconnect is cancelled and the
            // posted event has state 0, previous type -1 and the mobile type.
            handleOtherNetWorkEvent(state, lastNetWorkType, networkType);
            lastNetWorkType = networkType;
        }
    }

    public void unInit() {
        handler.removeCallbacks(disconnectTask);
        handler = null;
    }


    private void handleDisConnectEvent() {
        // 延后2秒下发断开事件，期间收到其他网络事件则取消
        handler.removeCallbacks(disconnectTask);
        handler.postDelayed(disconnectTask, 2 * 1000);
    }

    private void handleOtherNetWorkEvent(int state, int perNetWorkType, int networkType) {
        // 取消断开的上报事件
        handler.removeCallbacks(disconnectTask);
        postNetWorkEvent(state, perNetWorkType, networkType);
    }

    private void postNetWorkEvent(int state, int perNetWorkType, int networkType) {
        NetWorkEvent netWorkEvent = new NetWorkEvent();
        netWorkEvent.state = state;
        netWorkEvent.preNetWorkType = perNetWorkType;
        netWorkEvent.netWorkType = networkType;
        netWorkEvent.order = eventCount;
        NetworkUtil.netWorkState = state;
        NetworkUtil.preNetWorkType = perNetWorkType;
        NetworkUtil.netWorkType = networkType;

        MLog.info(TAG, "postNetWorkEvent event:" + netWorkEvent);
        // 通知网络切换事件
        EventBus.INSTANCE.post(netWorkEvent);
        // Incremented after posting, so the first event has order 0 and each later one is one
        // higher.
        eventCount++;
    }

    /**
     * Maps to 0 for connected, 1 for connecting and 2 for unavailable or disconnected;
     * availability is checked first, so an unavailable network reads 2 even if it reports
     * connected.
     */
    private int getNetWorkState(NetworkInfo activeNetworkInfo) {
        if (!activeNetworkInfo.isAvailable()) {
            MLog.info(TAG, "activeNetworkInfo is not available");
            return 2;
        }
        if (activeNetworkInfo.isConnected()) {
            MLog.info(TAG, "activeNetworkInfo isConnected");
            return 0;
        } else if (activeNetworkInfo.isConnectedOrConnecting()) {
            MLog.info(TAG, "activeNetworkInfo isConnecting");
            return 1;
        } else {
            MLog.info(TAG, "activeNetworkInfo disConnected");
            return 2;
        }
    }

    private int getNetWorkType(NetworkInfo activeNetworkInfo) {
        return activeNetworkInfo.getType();
    }
}
