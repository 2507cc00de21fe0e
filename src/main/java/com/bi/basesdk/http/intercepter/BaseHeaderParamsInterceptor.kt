/*
 * Adds a common set of request headers to every outgoing OkHttp call: device model, app version,
 * device id, country, language, user id, trace id, A/B test tag and SIM country, plus headers
 * driven by flags for test mode, environment and server strategies. The companion object holds
 * process-wide strings shared by all instances. In debuggable builds with the foreign_resource
 * preference set, intercept rewrites the shared strategies before sending them.
 */
package com.bi.basesdk.http.intercepter

import app.metrics.AppInfoUtils as HttpParamHelper
import app.login2.LoginHelper
import com.dralavo.commonutil.system.RuntimeContext
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.TelephonyUtils
import com.yy.mobile.util.pref.CommonPref
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import log.util.KLog

/**
 * <p>http请求的header参数通用设置类</p>
 */
class BaseHeaderParamsInterceptor : Interceptor {

    companion object {

        private var abTest = ""
        private var serverStrategies = ""

        fun getServerStrategies(): String {
            return serverStrategies
        }


        fun setServerStrategies(serverStrategies: String) {
            this.serverStrategies = serverStrategies
        }

        /**
         * Replaces the stored strategies with the map serialized as a JSON object rather than
         * merging them, so {localResourceBack=1} becomes {"localResourceBack":"1"} and an empty
         * map stores {}.
         */
        fun updateServerStrategies(map: Map<String, String>) {
            val jsonObject = JSONObject()
            for (entry in map.entries) {
                jsonObject.put(entry.key, entry.value)
            }
            setServerStrategies(jsonObject.toString())
            KLog.info("BaseHeaderParamsInterceptor", "setServerStrategies serverStrategies =$serverStrategies")
        }
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // Only printable ASCII from space to tilde is kept, because OkHttp rejects other
        // characters in header values; a model such as "Mi 11 é" is sent as "Mi 11 ".
        builder.header("X-machine", DeviceUtils.getSystemModel().filter { it in ' '..'~' })
        builder.header("X-version", HttpParamHelper.getAppVersion())
        builder.header("X-hdid", HttpParamHelper.getHdid2())
        builder.header("X-country", HttpParamHelper.getSysCountry())
        builder.header("X-server-country", "US")
        builder.header("X-language", HttpParamHelper.getSysLanguage())
        builder.header("X-uid", LoginHelper.getUid().toString())
        builder.header("X-traceid", CommonUtils.getCommonTraceId())
        builder.header("X-ab-test", abTest)
        builder.header("X-sim-country",TelephonyUtils.getSimCountry(RuntimeContext.getApplicationContext()))

        if (CommonPref.instance().getBoolean("header_testonly", false)) {
            builder.header("X-testonly", "true")
        }

        if (CommonUtils.isEnvProductPre()) {
            builder.header("X-env", CommonUtils.getServerEnv())
        }

        if (BasicConfig.getInstance().isDebuggable && CommonPref.instance().getBoolean("foreign_resource", false)) {
            val map = hashMapOf<String, String>()
            map["localResourceBack"] = "1"
            // This runs on every matching request, so any value set earlier through
            // setServerStrategies is overwritten.
            BaseHeaderParamsInterceptor.updateServerStrategies(map)
            builder.header("X-Server-Strategies", BaseHeaderParamsInterceptor.getServerStrategies())
        }

        return chain.proceed(builder.build())
    }
}
