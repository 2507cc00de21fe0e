/*
 * Builds a fixed map of app, device, locale, network, trace and time-zone values and sets each
 * entry as a header on the outgoing request, replacing any header with the same name. Values that
 * may hold characters outside printable ASCII pass through getValueEncoded, which URL-encodes them
 * only when checkValueLegal rejects them. Both time-zone strings are computed on first use and
 * cached in instance fields, so later changes to the default zone do not alter them for this
 * instance.
 */
package com.bi.basesdk.http.intercepter

import app.metrics.AppInfoUtils as HttpParamHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.NetworkUtils
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * <p>http请求的header参数通用设置类</p>
 */
class NoizzHeaderParamsInterceptor : Interceptor {
    companion object {
        const val HDID_PREF_KEY = "HIIDO_HDID_PREF_KEY"
    }

    private var timeZone: String? = null
    private var timeZoneId: String? = null

    fun getHeaders(): Map<String, String> {
        var version = HttpParamHelper.getAppVersion()
        // A null version, or one with characters outside the allowed range, falls back to "0.0.0"
        // instead of being encoded.
        if (!checkValueLegal(version)) {
            version = "0.0.0"
        }
        val hdid = HttpParamHelper.getHdid2()
        val machine = DeviceUtils.getSystemModel()
        val osVersion = DeviceUtils.getSystemVersion()
        val country = HttpParamHelper.getCountryCode()
        val deviceCountry = HttpParamHelper.getSysCountry()
        val language = DeviceUtils.getSystemLanguage()
        val netType = NetworkUtils.getNetworkType(BasicConfig.getInstance().appContext)
        val traceId = CommonUtils.getCommonTraceId()
        val serverEnv = CommonUtils.getServerEnv()
        val map = mutableMapOf<String, String>()
        map["compAppid"] = "biuand"
        map["stype"] = "1"
        map["version"] = version
        map["hdid"] = getValueEncoded(hdid)
        map["machine"] = getValueEncoded(machine)
        map["osVersion"] = getValueEncoded(osVersion)
        map["country"] = getValueEncoded(country)
        map["X-country"] = getValueEncoded(deviceCountry)
        map["language"] = getValueEncoded(language)
        map["netType"] = netType.toString()
        map["traceid"] = traceId
        map["X-Server-Env"] = serverEnv
        map["timeZone"] = getTimeZoneId()
        map["timeZoneAlias"] = getTimeZone()
        return map
    }

    private fun getTimeZone(): String {
        timeZone?.let {
            return it
        } ?: run {
            // Takes the short daylight name; for "GMT+08:00" the colon is at index 6, so the
            // cached value becomes "GMT+08", while a name such as "PDT" has no colon and is kept
            // whole.
            val `val`: String = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT)
            timeZone = `val`
            var index = `val`.indexOf(":")
            if (index > 0) {
                timeZone = `val`.substring(0, index)
            }
            timeZone = getValueEncoded(timeZone)
            return timeZone.toString()
        }
    }

    private fun getTimeZoneId(): String {
        timeZoneId?.let {
            return it
        } ?: run {
            val `val`: TimeZone = TimeZone.getDefault()
            timeZoneId = getValueEncoded(`val`.id)
            return timeZoneId!!
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder: Request.Builder = request.newBuilder()
            .method(request.method(), request.body())
        for ((key, value) in getHeaders()) {
            builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }

    private fun getValueEncoded(origin: String?): String { // Values that are not legal header text are URL-encoded
        try {
            if (origin == null) {
                // A null input yields the literal text "null", not an empty value.
                return "null"
            }
            return if (!checkValueLegal(origin)) {
                // URLEncoder uses form encoding, so "São Paulo" becomes "S%C3%A3o+Paulo", with the
                // space turned into a plus.
                URLEncoder.encode(origin, "UTF-8")
            } else {
                origin
            }
        } catch (e: UnsupportedEncodingException) {
        }
        // Reached only if UTF-8 is unsupported, which the Java platform requires to exist; an
        // empty string is the fallback.
        return ""
    }

    private fun checkValueLegal(`val`: String?): Boolean {
        if (`val` == null) return false
        // Accepts tab and 0x20 through 0x7E, the same range OkHttp allows in header values; an
        // empty string passes.
        for (i in 0 until `val`.length) {
            val c: Char = `val`.get(i)
            // '\t' is the only control char allowed.
            if ((c.toInt() <= 0x001F && c.toInt() != 0x0009) || c.toInt() >= 0x007F) { // US-ASCII
                return false
            }
        }
        return true
    }
}
