/*
 * Writes a log line through KLog for each overridden OkHttp event, so one call's progress can be
 * followed from callStart through DNS, connection, headers and bodies to callEnd or callFailed.
 * Most lines use getSanitizedUrl, which passes the full URL through UrlStripper before logging.
 * Failures go to warn with full stack traces, DNS results and connection acquisition go to info,
 * and everything else goes to debug. Each handler calls the base implementation first, and no
 * state is kept between events.
 */
package app.metrics.api;

import android.text.TextUtils;
import android.util.Log;

import com.yy.mobile.config.BasicConfig;

import app.metrics.UrlStripper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Connection;

import okhttp3.Protocol;

import log.util.KLog;

/**
 * 网络事件日志监听器.
 * <p>
 * 在接收到 HTTP 协议栈的事件回调之后, 通过此监听器输出事件日志, 便于调试。
 */
public class OkHttpEventLogger extends EventListener {

    private static String TAG = "OkHttpEvent";

    /**
     * The string is built on every call. The handlers build it even when the log level would drop
     * the message, because Java evaluates arguments before KLog is called.
     */
    public static String getSanitizedUrl(Call call) {
        return UrlStripper.INSTANCE.stripQuery(call.request().url().toString());
    }


    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        KLog.debug(TAG, "Dns Start: Domain: %s  URL: %s ", domainName, getSanitizedUrl(call));
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        KLog.debug(TAG, "CallStart: URL: " + getSanitizedUrl(call));
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        KLog.debug(TAG, "request Body Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        KLog.debug(TAG, "request Header Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);

        KLog.debug(TAG, "response Body Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);

        KLog.debug(TAG, "response Header Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        KLog.debug(TAG, "Secure Connect Start: URL: %s", getSanitizedUrl(call));
    }


    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Unlike the other handlers, this one omits the URL and prints the resolved address list
        // through its toString.
        KLog.info(TAG, "Dns End: Domain: %s   Ips: %s", domainName, inetAddressList);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        // The hash code lets the acquired and released lines for the same connection object be
        // paired up.
        KLog.debug(TAG, "Connect Released: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", getSanitizedUrl(call), connection, connection.hashCode(), connection.socket());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        KLog.debug(TAG, "Connect Start: URL: %s   Address: %s  Proxy: %s ", getSanitizedUrl(call), inetSocketAddress, proxy);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        KLog.debug(TAG, "Secure Connect End: URL: %s Handshake: %s", getSanitizedUrl(call), handshake);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        KLog.debug(TAG, "response Body End! URL: %s BodySize: %d", getSanitizedUrl(call), byteCount);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        KLog.debug(TAG, "Connect End: URL: %s Protocol:%s  Address: %s  Proxy: %s ", getSanitizedUrl(call), protocol, inetSocketAddress, proxy);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Log.getStackTraceString puts the full exception chain into the message. It returns an
        // empty string for a null throwable, and also when the chain contains an
        // UnknownHostException, so DNS failures are logged without a trace.
        KLog.warn(TAG, "Connect Failed: URL: %s   Address: %s  Proxy: %s Protocol:%s \n Exception:%s", getSanitizedUrl(call), inetSocketAddress, proxy, protocol, Log.getStackTraceString(ioe));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // connection is checked for null here, and when it is null both HashCode and ConnectSocket
        // receive an empty string instead of values.
        KLog.info(TAG, "Connect Acquired: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", getSanitizedUrl(call), connection, connection != null ? connection.hashCode() : "", connection != null ? connection.socket() : "");
    }

    @Override
    public void requestHeadersEnd(Call call, Request headers) {
        super.requestHeadersEnd(call, headers);
        // The parameter is the Request that was sent, and headers() returns its header block,
        // which is printed in full.
        KLog.debug(TAG, "request Headers End! URL: %s  Headers: %s", getSanitizedUrl(call), headers.headers());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        KLog.debug(TAG, "request Body End! URL: %s SIZE:%d", getSanitizedUrl(call), byteCount);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // This path logs call.request().url() without stripping, and only runs in debuggable builds.
        // The getters are skipped entirely otherwise.
        if (BasicConfig.getInstance().isDebuggable())
            KLog.debug(TAG, "response Header End! URL: %s TraceId:%s  HttpCode:%s Headers: %s ",
                    call.request().url(), getTraceId(response.request()), response.code(), response.headers());
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        KLog.debug(TAG, "Call End! URL: %s ", getSanitizedUrl(call));
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // callFailed is the last event for a failed call and takes the place of callEnd.
        KLog.warn(TAG, "Call Failed! URL: %s Exception: %s", getSanitizedUrl(call), Log.getStackTraceString(ioe));
    }


    /**
     * 取 traceId
     */
    public static String getTraceId(Request headers) {

        // A null request yields an empty string rather than null, so this log line shows an empty
        // trace id instead of the word null.
        if (headers == null) {
            return "";
        }
        String traceId = headers.header("X-traceid");
        // X-traceid is preferred, and traceid is tried only when the first is missing or empty.
        // OkHttp matches header names case-insensitively. For example, headers containing only
        // traceid: abc give abc, and headers with neither name give an empty string.
        if (TextUtils.isEmpty(traceId)) {
            traceId = headers.header("traceid");
        }
        return traceId == null ? "" : traceId;
    }
}
