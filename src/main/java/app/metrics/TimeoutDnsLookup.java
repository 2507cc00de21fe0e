/*
 * Puts a time limit on the system DNS lookup by running it on a task executor and waiting for the
 * result.
 */
package app.metrics;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

import log.util.KLog;

/**
 * 带超时的系统 DNS 解析
 */
@SuppressWarnings({"JavadocReference", "unused"})
public class TimeoutDnsLookup implements Dns {

    public long timeoutMillis;

    public TimeoutDnsLookup(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        try {
            // java 的DNS 解析没有超时时间，耗时由底层决定，可能耗时很长
            FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Dns.SYSTEM.lookup(hostname));
            YYTaskExecutor.execute(task, 0, 5);
            // Any failure, including a timeout, an interruption or an error from the lookup
            // itself, is logged and rethrown as UnknownHostException for the host, as OkHttp's Dns
            // contract expects. A timed-out task is not cancelled.
            return task.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            KLog.errorWithCause("OkHttpDns", "System DNS Exception: ", e, new Object[0]);
            throw new UnknownHostException(hostname);
        }
    }
}
