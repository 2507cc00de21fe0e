/*
 * Times each OkHttp call phase by phase and reports one outcome per call. OkHttp invokes these
 * EventListener callbacks: callStart creates a MonitorData keyed by the Call, the DNS, connect,
 * request and response callbacks stamp start times and turn them into durations, and callEnd or
 * callFailed removes the entry and reports it. Callbacks for a call with no entry are skipped by
 * the safe calls. Reporting classifies the outcome into a string code with getConnectCode, sends
 * URL, call time and code to HiidoSDK, and logs the full breakdown.
 */
package app.metrics.api

import android.annotation.SuppressLint
import android.os.SystemClock
import androidx.collection.ArrayMap
import app.metrics.AppInfoUtils
import app.metrics.UrlConfig
import app.metrics.UrlStripper
import app.util3.AppContext
import app.util3.NetworkUtils2
import com.yy.hiidostatis.api.HiidoSDK
import log.util.KLog
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.apache.http.conn.ConnectTimeoutException
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import javax.net.ssl.SSLException

class MetricsMonitorListener: EventListener() {

    /**
     * Callbacks for different calls can arrive on different threads, so the map is synchronized.
     * Entries live from callStart until an end callback removes them, which lets one listener
     * track many concurrent calls.
     */
    private val mCallMaps = Collections.synchronizedMap(ArrayMap<Call, MonitorData>())

    override fun callStart(call: Call) {
        // Replaces any earlier entry for the same Call, so measurement starts fresh.
        mCallMaps[call] = MonitorData(call)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        mCallMaps[call]?.recordRequestHeadersStart()
    }

    override fun responseHeadersStart(call: Call) {
        mCallMaps[call]?.recordResponseHeadersStart()
    }

    override fun responseBodyEnd(call: Call?, byteCount: Long) {
        call ?: return
        mCallMaps[call]?.recordResponseBodyEnd(byteCount)
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        // remove both clears the entry and hands it back, so a call is reported at most once; a
        // later callFailed for the same call finds nothing.
        mCallMaps.remove(call)?.report()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        mCallMaps.remove(call)?.report(ioe)
    }

    override fun dnsStart(call: Call, domainName: String) {
        mCallMaps[call]?.recordDnsStart()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>?) {
        mCallMaps[call]?.recordDnsEnd()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        mCallMaps[call]?.recordRequestHeadersEnd(request)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        // Until this runs httpCode stays -1, so a call that fails before response headers never
        // reaches the HTTP status branches of getConnectCode.
        mCallMaps[call]?.httpCode = response.code()
        mCallMaps[call]?.protocol = response.protocol()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        mCallMaps[call]?.recordRequestBodyEnd(byteCount)
    }

    override fun connectStart(call: Call?, inetSocketAddress: InetSocketAddress?, proxy: Proxy?) {
        call ?: return
        mCallMaps[call]?.recordConnectStart()
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?, protocol: Protocol?) {
        mCallMaps[call]?.recordConnectEnd()
    }

    override fun connectFailed(call: Call?, inetSocketAddress: InetSocketAddress?, proxy: Proxy?, protocol: Protocol?, ioe: IOException?) {
        call ?: return
        // A failed attempt closes the connect timer too; each recordConnectEnd overwrites
        // connectDuration, so after retries the last attempt's time is kept.
        mCallMaps[call]?.recordConnectEnd()
    }

    /**
     * Branches are checked in order: cancellation wins over everything, then an exception-free
     * call is judged by its status, then by exception type. For unknown-host and unclassified
     * errors, a network availability check separates offline failures from the rest.
     */
    @SuppressLint("MissingPermission")
    private fun getConnectCode(e: IOException?, call: Call, httpCode: Int):String {
        return when {
            call.isCanceled() -> CODE_CANCELED
            e == null && httpCode in 200..299 -> CODE_SUCCESS
            // A non-2xx status is passed through as its number, so 404 becomes "404". With no
            // exception and httpCode still -1, the call falls through to the else branch and
            // yields CODE_NO_NETWORK or CODE_UNKNOWN.
            e == null && httpCode > 0 -> httpCode.toString()
            e is ConnectTimeoutException -> CODE_CONNECT_TIMEOUT
            e is SocketTimeoutException -> CODE_SOCKET_TIMEOUT
            e is SSLException -> CODE_SSL_ERROR
            e is SocketException -> CODE_SOCKET_EXCEPTION
            e is UnknownHostException -> {
                if (!NetworkUtils2.isNetworkAvailable(AppContext.get())) {
                    CODE_NO_NETWORK_HOST
                } else {
                    CODE_UNKNOWN_HOST
                }
            }
            else -> {
                if (!NetworkUtils2.isNetworkAvailable(AppContext.get())) {
                    CODE_NO_NETWORK
                } else {
                    CODE_UNKNOWN
                }
            }
        }
    }

    /**
     * Holds per-call timing state. Each phase keeps a start stamp that its end resets to 0, so the
     * > 0 guard makes an end without a start, or a repeated end, leave the last duration
     * unchanged. All times come from elapsedRealtime in milliseconds, which wall-clock changes do
     * not affect.
     */
    private inner class MonitorData constructor(
        private val call: Call,
    ) {
        var dnsStartTime: Long = 0
        var dnsDuration: Long = 0
        var connectStartTime: Long = 0
        var connectDuration: Long = 0
        var requestHeadersStartTime: Long = 0
        var requestDuration: Long = 0
        var requestSize: Long = 0

        var responseHeadersStartTime: Long = 0
        var responseDuration: Long = 0
        var responseSize: Long = 0

        var protocol: Protocol? = null

        /**
         * Set when callStart builds this object, so callTime covers the whole call.
         */
        val startTime: Long = SystemClock.elapsedRealtime()
        var callTime: Long = 0

        var httpCode: Int = -1

        var traceId: String = ""

        fun recordConnectStart() {
            connectStartTime = SystemClock.elapsedRealtime()
        }

        fun recordConnectEnd() {
            if (connectStartTime > 0) {
                connectDuration = SystemClock.elapsedRealtime() - connectStartTime
                connectStartTime = 0
            }
        }

        fun recordDnsStart() {
            dnsStartTime = SystemClock.elapsedRealtime()
        }

        fun recordDnsEnd() {
            if (dnsStartTime > 0) {
                dnsDuration = SystemClock.elapsedRealtime() - dnsStartTime
                dnsStartTime = 0
            }
        }

        fun recordRequestHeadersStart() {
            requestHeadersStartTime = SystemClock.elapsedRealtime()
        }

        fun recordResponseHeadersStart() {
            responseHeadersStartTime = SystemClock.elapsedRealtime()
        }

        fun recordResponseBodyEnd(byteCount: Long) {
            // Response time runs from response headers start to body end. For example, headers
            // starting at 1000 and the body ending at 1250 give responseDuration 250, with
            // responseSize set to byteCount.
            if (responseHeadersStartTime > 0) {
                responseDuration = SystemClock.elapsedRealtime() - responseHeadersStartTime
                responseHeadersStartTime = 0
                responseSize = byteCount
            }
        }

        /**
         * The start stamp is not cleared here, so for a request with a body recordRequestBodyEnd
         * later overwrites requestDuration with the time through the body's end; without a body
         * the header-only duration stands.
         */
        fun recordRequestHeadersEnd(request: Request) {
            if (requestHeadersStartTime > 0) {
                requestDuration = SystemClock.elapsedRealtime() - requestHeadersStartTime
            }
            traceId = OkHttpEventLogger.getTraceId(request)
        }

        fun recordRequestBodyEnd(byteCount: Long) {
            if (requestHeadersStartTime > 0) {
                requestDuration = SystemClock.elapsedRealtime() - requestHeadersStartTime
                requestHeadersStartTime = 0
                requestSize = byteCount
            }
        }

        /**
         * Called by callEnd or callFailed after the entry is removed. Any Throwable thrown while
         * building or sending the report is caught and logged, so it never propagates into
         * OkHttp's callback.
         */
        fun report(e: IOException? = null) {
            try {
                if (startTime > 0) {
                    callTime = SystemClock.elapsedRealtime() - startTime
                }
                val code = getConnectCode(e, call, httpCode)
                val url = UrlStripper.stripQuery(call.request().url().toString())
                val errMSg = e?.message ?: ""
                // extraInfo only goes into the debug log; the SDK call below receives just url,
                // callTime and code.
                val extraInfo = mapOf(
                    "dns" to dnsDuration.toString(),
                    "connect" to connectDuration.toString(),
                    "request" to requestDuration.toString(),
                    "reqSize" to requestSize.toString(),
                    "response" to responseDuration.toString(),
                    "respSize" to responseSize.toString(),
                    "code" to code,
                    "httpCode" to httpCode.toString(),
                    "errMsg" to errMSg,
                    "traceId" to traceId,
                    "callTime" to callTime.toString(),
                    "country" to AppInfoUtils.getCountryCode(),
                    "requestProtocol" to (if (UrlConfig.debugEnabled) Protocol.HTTP_2 else Protocol.HTTP_1_1).toString(),
                    "protocol" to (protocol ?: "").toString(),
                )
                // Receives the URL as returned by UrlStripper.stripQuery, the total call time in
                // milliseconds and the classified code.
                HiidoSDK.instance().reportReturnCode(50233, url, callTime, code)
                KLog.debug(TAG, "report: URL:$url Time: $callTime  Extra: $extraInfo ")
            } catch (ex: Throwable) {
                KLog.errorWithCause(TAG, "Connect Host Failed", ex)
            }

        }
    }

    companion object {
        /**
         * Codes are strings so that an HTTP status can share the same field. Local outcomes use
         * "0" or negative values, which never collide with the positive statuses that
         * getConnectCode passes through.
         */
        const val TAG = "MetricsMonitorListener"
        const val CODE_SUCCESS = "0"
        const val CODE_CONNECT_TIMEOUT = "-1"
        const val CODE_UNKNOWN = "-2"
        const val CODE_SOCKET_TIMEOUT = "-3"
        const val CODE_SSL_ERROR = "-4"
        const val CODE_CANCELED = "-6"
        const val CODE_UNKNOWN_HOST = "-7"
        const val CODE_NO_NETWORK = "-8"
        const val CODE_NO_NETWORK_HOST = "-9"
        const val CODE_SOCKET_EXCEPTION = "-10"

    }

}
