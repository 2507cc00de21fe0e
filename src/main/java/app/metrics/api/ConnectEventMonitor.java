package app.metrics.api;

import android.os.SystemClock;
import android.util.ArrayMap;

import c.b.H;
import c.k.q.m_2;

import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.Map;

import n.C;
import n.j_2;

import okhttp3.Protocol;

/**
 * The class used to monitor the connection speed.
 *
 * 工作原理：
 * 连接开始的时候记录connectMap<call , <start time, address>>
 * 连接结束、连接失败或开始安全连接的时候, 移除记录并输出统计时间
 */
@Deprecated
public class ConnectEventMonitor extends C {

    /**
     * The map is keyed by call, so overlapping connections keep separate entries. It is wrapped in
     * synchronizedMap because ArrayMap itself is not thread-safe.
     */
    public Map<j_2, m_2<Long, InetSocketAddress>> connectTimes = Collections.synchronizedMap(new ArrayMap<>());

    @Override
    public void a(j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.a(call, inetSocketAddress, proxy);
        // A second start for the same call replaces the earlier entry. Use elapsedRealtime here
        // because logConnectResult subtracts from the same clock.
        connectTimes.put(call, new m_2<>(SystemClock.elapsedRealtime(), inetSocketAddress));
    }

    @Override
    public void g(j_2 call) {
        super.g(call);
        logConnectResult(call, true);
    }


    @Override
    public void a(j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, @H Protocol protocol) {
        super.a(call, inetSocketAddress, proxy, protocol);
        logConnectResult(call, false);
    }

    @Override
    public void a(j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, @H Protocol protocol, IOException ioException) {
        super.a(call, inetSocketAddress, proxy, protocol, ioException);
        logConnectResult(call, true);
    }


    /**
     * The entry is removed before anything is logged, so each recorded start is reported at most
     * once. Later calls for that key return early. The logged Result is the negation of emptyCall.
     * Any Throwable is logged and swallowed, so this never throws into the caller.
     */
    public final void logConnectResult(j_2 call, boolean emptyCall) {
        try {
            m_2<Long, InetSocketAddress> remove = connectTimes.remove(call);
            // Skip calls with no recorded start and entries with a missing field.
            if (remove == null || remove.a == null || remove.b == null) {
                return;
            }

            long start = remove.a;
            long cost = SystemClock.elapsedRealtime() - start;
            String host = call.request().g().g();
            MLog.debug("ConnectEventMointor", "Connect Host %s(%s) Speed: %s Result: %s", host, remove.b.getAddress().getHostAddress(), cost, !emptyCall);
        } catch (Throwable t) {
            MLog.error("ConnectEventMointor", "Connect Host Failed", t);
        }
    }
}
