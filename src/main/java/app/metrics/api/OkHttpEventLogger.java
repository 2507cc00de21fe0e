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

import n.C;
import n.E;
import n.O;
import n.U;
import n.j_2;
import n.p_2;

import okhttp3.Protocol;

import log.util.KLog;

/**
 * 网络事件日志监听器.
 * <p>
 * 在接收到 HTTP 协议栈的事件回调之后, 通过此监听器输出事件日志, 便于调试。
 */
public class OkHttpEventLogger extends C {

    private static String TAG = "OkHttpEvent";

    /**
     * This strips the query so parameters stay out of the logs. Every event in this class uses it
     * except response headers.
     */
    public static String getSanitizedUrl(j_2 call) {
        return UrlStripper.INSTANCE.stripQuery(call.request().g().toString());
    }


    /**
     * Each override calls super first, then logs.
     */
    @Override
    public void a(j_2 call, String domainName) {
        super.a(call, domainName);
        KLog.debug(TAG, "Dns Start: Domain: %s  URL: %s ", domainName, getSanitizedUrl(call));
    }

    @Override
    public void b(j_2 call) {
        super.b(call);
        KLog.debug(TAG, "CallStart: URL: " + getSanitizedUrl(call));
    }

    @Override
    public void c(j_2 call) {
        super.c(call);
        KLog.debug(TAG, "request Body Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void d(j_2 call) {
        super.d(call);
        KLog.debug(TAG, "request Header Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void e(j_2 call) {
        super.e(call);

        KLog.debug(TAG, "response Body Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void f(j_2 call) {
        super.f(call);

        KLog.debug(TAG, "response Header Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void g(j_2 call) {
        super.g(call);
        KLog.debug(TAG, "Secure Connect Start: URL: %s", getSanitizedUrl(call));
    }


    @Override
    public void a(j_2 call, String domainName, List<InetAddress> inetAddressList) {
        super.a(call, domainName, inetAddressList);
        // DNS results and acquired connections log at info, and failures at warn. That keeps them
        // visible when debug output is filtered.
        KLog.info(TAG, "Dns End: Domain: %s   Ips: %s", domainName, inetAddressList);
    }

    @Override
    public void b(j_2 call, p_2 connection) {
        super.b(call, connection);
        KLog.debug(TAG, "Connect Released: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", getSanitizedUrl(call), connection, connection.hashCode(), connection.b());
    }

    @Override
    public void a(j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.a(call, inetSocketAddress, proxy);
        KLog.debug(TAG, "Connect Start: URL: %s   Address: %s  Proxy: %s ", getSanitizedUrl(call), inetSocketAddress, proxy);
    }

    @Override
    public void a(j_2 call, E handshake) {
        super.a(call, handshake);
        KLog.debug(TAG, "Secure Connect End: URL: %s Handshake: %s", getSanitizedUrl(call), handshake);
    }

    @Override
    public void b(j_2 call, long byteCount) {
        super.b(call, byteCount);
        KLog.debug(TAG, "response Body End! URL: %s BodySize: %d", getSanitizedUrl(call), byteCount);
    }

    @Override
    public void a(j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.a(call, inetSocketAddress, proxy, protocol);
        KLog.debug(TAG, "Connect End: URL: %s Protocol:%s  Address: %s  Proxy: %s ", getSanitizedUrl(call), protocol, inetSocketAddress, proxy);
    }

    @Override
    public void a(j_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.a(call, inetSocketAddress, proxy, protocol, ioe);
        // The full stack trace is logged through Log.getStackTraceString, not just the message.
        KLog.warn(TAG, "Connect Failed: URL: %s   Address: %s  Proxy: %s Protocol:%s \n Exception:%s", getSanitizedUrl(call), inetSocketAddress, proxy, protocol, Log.getStackTraceString(ioe));
    }

    @Override
    public void a(j_2 call, p_2 connection) {
        super.a(call, connection);
        KLog.info(TAG, "Connect Acquired: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", getSanitizedUrl(call), connection, connection != null ? connection.hashCode() : "", connection != null ? connection.b() : "");
    }

    @Override
    public void a(j_2 call, O headers) {
        super.a(call, headers);
        KLog.debug(TAG, "request Headers End! URL: %s  Headers: %s", getSanitizedUrl(call), headers.c());
    }

    @Override
    public void a(j_2 call, long byteCount) {
        super.a(call, byteCount);
        KLog.debug(TAG, "request Body End! URL: %s SIZE:%d", getSanitizedUrl(call), byteCount);
    }

    @Override
    public void a(j_2 call, U response) {
        super.a(call, response);
        // This path logs call.request().g() without stripping, and only runs in debuggable builds.
        // The getters are skipped entirely otherwise.
        if (BasicConfig.getInstance().isDebuggable())
            KLog.debug(TAG, "response Header End! URL: %s TraceId:%s  HttpCode:%s Headers: %s ",
                    call.request().g(), getTraceId(response.F()), response.v(), response.x());
    }

    @Override
    public void a(j_2 call) {
        super.a(call);
        KLog.debug(TAG, "Call End! URL: %s ", getSanitizedUrl(call));
    }

    @Override
    public void a(j_2 call, IOException ioe) {
        super.a(call, ioe);
        KLog.warn(TAG, "Call Failed! URL: %s Exception: %s", getSanitizedUrl(call), Log.getStackTraceString(ioe));
    }


    /**
     * 取 traceId
     */
    public static String getTraceId(O headers) {

        if (headers == null) {
            return "";
        }
        // "X-traceid" is preferred. "traceid" is tried only when the first lookup is null or
        // empty. For example, a response carrying only traceid "abc" returns "abc".
        String traceId = headers.a("X-traceid");
        if (TextUtils.isEmpty(traceId)) {
            traceId = headers.a("traceid");
        }
        // This never returns null; a missing header or null headers give "".
        return traceId == null ? "" : traceId;
    }
}
