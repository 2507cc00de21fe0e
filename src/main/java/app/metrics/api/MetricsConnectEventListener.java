/*
 * Reports the duration and outcome of each connection attempt to HiidoSDK and to the debug log.
 * connectStart stores an uptimeMillis start time keyed by Call. connectEnd and connectFailed hand
 * the result to reportConnectResult, which removes the entry, computes the cost, maps any
 * exception to a code with getErrorCode, and sends both with the URL passed through UrlStripper.
 * secureConnectStart only defers to the base class, so no entry is removed before connectEnd.
 */
package app.metrics.api;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.yy.hiidostatis.api.HiidoSDK;

import app.common.NetworkUtilsKt;
import app.metrics.UrlStripper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.EventListener;
import okhttp3.Call;

import okhttp3.Protocol;

import org.apache.http.conn.ConnectTimeoutException;

import app.util3.NetworkUtils2;
import log.util.KLog;

/**
 * 用于网络库的连接事件监控。
 */
@Deprecated
public class MetricsConnectEventListener extends EventListener {

    /**
     * uptimeMillis does not advance during deep sleep, so the measured costs leave out time the
     * device spent asleep.
     */
    public Map<Call, Long> connectStartTimes = Collections.synchronizedMap(new androidx.collection.ArrayMap<>());

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStartTimes.put(call, SystemClock.uptimeMillis());
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        reportConnectResult(call, protocol, inetSocketAddress, null);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioException);
        reportConnectResult(call, protocol, inetSocketAddress, ioException);
    }

    public final void reportConnectResult(Call call, Protocol protocol, InetSocketAddress inetSocketAddress, IOException error) {
        try {
            // The entry is removed rather than read, so a second report for the same Call finds
            // null and sends nothing. Each connectStart therefore yields at most one report.
            Long start = connectStartTimes.remove(call);

            if (start == null) {
                return;
            }

            // For example, a start of 5000 and a current time of 5320 give a cost of 320 ms, which
            // is sent with code "0" when error is null.
            long cost = SystemClock.uptimeMillis() - start;

            String ip = inetSocketAddress.getAddress().getHostAddress();
            String host = call.request().url().host();
            String errorCode = getErrorCode(error, call);
            String url = call.request().url().toString();
            String sanitizedUrl = UrlStripper.INSTANCE.stripQuery(url);
            HiidoSDK.instance().reportReturnCode(50235, sanitizedUrl, cost, errorCode);

            KLog.debug("MetricsConnectEventListener", "Connect Host:%s address:%s Speed: %s Result: %s", host, ip, cost, error);
        } catch (Throwable t) {
            KLog.errorWithCause("MetricsConnectEventListener", "Connect Host Failed", t);
        }
    }

    @SuppressLint("MissingPermission")
    public final String getErrorCode(IOException e, Call call) {
        if (e == null) {
            return "0";
        }
        if (call.isCanceled()) {
            return "-6";
        }
        if (e instanceof ConnectTimeoutException) {
            return "-1";
        }
        if (e instanceof SocketTimeoutException) {
            return "-3";
        }
        if (e instanceof SSLException) {
            return "-4";
        }
        if (e instanceof SocketException) {
            return "-10";
        }
        if (e instanceof UnknownHostException) {
            //最外层的一个boolean标识是否有网
            return !NetworkUtilsKt.isNetworkAvailable(NetworkUtils2.INSTANCE) ? "-9" : "-7";
        }
        return !NetworkUtilsKt.isNetworkAvailable(NetworkUtils2.INSTANCE) ? "-8" : "-2";
    }
}
