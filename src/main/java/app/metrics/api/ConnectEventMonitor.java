/*
 * Measures how long each connection attempt takes and writes the time to the debug log.
 * connectStart stores the elapsedRealtime start time and the target address, keyed by Call. The
 * first later secureConnectStart, connectEnd or connectFailed removes that entry through
 * logConnectResult and logs the elapsed milliseconds. Because an entry is removed only once, a TLS
 * connection is timed up to secureConnectStart, and its later connectEnd finds nothing to log.
 */
package app.metrics.api;

import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Call;

import okhttp3.Protocol;

/**
 * The class used to monitor the connection speed.
 *
 * 工作原理：
 * 连接开始的时候记录connectMap<call , <start time, address>>
 * 连接结束、连接失败或开始安全连接的时候, 移除记录并输出统计时间
 */
@Deprecated
public class ConnectEventMonitor extends EventListener {

    /**
     * Wrapped with synchronizedMap because entries are added and removed from whichever threads
     * run the calls. A second connectStart for the same Call replaces the earlier entry.
     */
    public Map<Call, Pair<Long, InetSocketAddress>> connectTimes = Collections.synchronizedMap(new ArrayMap<>());

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectTimes.put(call, new Pair<>(SystemClock.elapsedRealtime(), inetSocketAddress));
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        logConnectResult(call, false);
    }


    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        logConnectResult(call, false);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioException);
        logConnectResult(call, true);
    }


    /**
     * emptyCall is true only when called from connectFailed, and it is logged inverted as the
     * result. For example, a failure that started at 1000 ms and is reported at 1250 ms logs Speed
     * 250 and Result false. Any exception, such as an unresolved address whose getAddress()
     * returns null, is caught and logged here instead of reaching OkHttp.
     */
    public final void logConnectResult(Call call, boolean emptyCall) {
        try {
            Pair<Long, InetSocketAddress> remove = connectTimes.remove(call);
            if (remove == null || remove.first == null || remove.second == null) {
                return;
            }

            long start = remove.first;
            long cost = SystemClock.elapsedRealtime() - start;
            String host = call.request().url().host();
            MLog.debug("ConnectEventMointor", "Connect Host %s(%s) Speed: %s Result: %s", host, remove.second.getAddress().getHostAddress(), cost, !emptyCall);
        } catch (Throwable t) {
            MLog.error("ConnectEventMointor", "Connect Host Failed", t);
        }
    }
}
