/*
 * Times Retrofit response-body conversion and reports each outcome to HiidoSDK.
 * responseBodyConverter labels each endpoint with its base URL plus GET or POST path and wraps the
 * next converter in TimedResponseBodyConverter, which calls reportOn after every conversion.
 * reportOn goes through safeReport, so failures while reporting are only logged. reportResult
 * turns the result or error into a code and message, warns on non-zero codes and sends two
 * HiidoSDK reports.
 */
package app.metrics

import android.text.TextUtils
import e.f.error.ErrorInfo
import com.google.gson.JsonParseException
import com.yy.hiidostatis.api.HiidoSDK
import okhttp3.ResponseBody
import log.util.KLog
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST
import java.io.IOException
import java.lang.reflect.Type

object MetricsRetrofitConverterFactory : Converter.Factory() {
    var TAG = "MetricsRetrofitConverter"

    fun reportOn(label: String, result: Any?, e: Throwable?, body: ResponseBody?, time: Long) {
        safeReport(label, result, e, body, time)
    }

    /**
     * Catches every Throwable from reportResult, including a null body failing its non-null
     * assertion, so reporting never breaks a response.
     */
    private fun safeReport(label: String, result: Any?, e: Throwable?, body: ResponseBody?, time: Long) {
        try {
            reportResult(label, result, e, body, time)
        } catch (error: Throwable) {
            KLog.warn(TAG, "Report Error?? %s", error)
        }
    }

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val requestPath = getRequestPath(annotations)
        val label = String.format("%s%s", retrofit.baseUrl(), requestPath)
        // Passing this as the factory to skip makes Retrofit find the next converter for type, so
        // parsing is delegated rather than repeated here.
        val nextResponseBodyConverter = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return TimedResponseBodyConverter<Any, Any>(nextResponseBodyConverter, label)
    }

    private fun reportResult(label: String, result: Any?, error: Throwable?, body: ResponseBody?, time: Long) {
        var code = 0
        var msg = ""

        // Branches are tried in order. A thrown error wins, then an ErrorInfo result supplies its
        // own code and message. Any other non-null result becomes -9998 with its class name, and a
        // null result becomes -9999.
        when {
            error != null -> {
                // IOException maps to -9997, JsonParseException to -9996 and any other throwable
                // to -9995. Each message joins the simple name, message and cause with colons, for
                // example SocketTimeoutException:timeout:null.
                when (error) {
                    is IOException -> {
                        code = -9997
                        msg = error.javaClass.simpleName + ":" + error.message + ":" + error.cause
                    }
                    is JsonParseException -> {
                        code = -9996
                        msg = error.javaClass.simpleName + ":" + error.message + ":" + error.cause
                    }
                    else -> {
                        code = -9995
                        msg = error.javaClass.simpleName + ":" + error.message + ":" + error.cause
                    }
                }
            }
            result is ErrorInfo -> {
                code = result.code
                msg = result.msg
            }
            result != null -> {
                code = -9998
                msg = result.javaClass.toString()
            }
            else -> {
                code = -9999
                msg = "result is null"
            }
        }

        // Only an ErrorInfo whose code is 0 skips this warning, because every other branch assigns
        // a negative code.
        if (code != 0) {
            KLog.warn(TAG, "converter response Error?? Code: %d  Msg: %s  %s ", code, msg, label)
        }

        // A null contentType is rendered by the string template as the text null.
        val info = mapOf(
                "code" to code.toString(),
                "msg" to msg,
                "ContentType" to "${body!!.contentType()}",
                "time" to time.toString()
        )
        HiidoSDK.instance().reportSrcData(50274, label, "Retrofit", time, info)
        HiidoSDK.instance().reportReturnCode(50273, label, time, code.toString())
    }

    /**
     * Returns the first non-empty GET or POST path among the annotations. Otherwise it returns an
     * empty string, and the label is then just the base URL.
     */
    private fun getRequestPath(annotations: Array<out Annotation>): String {
        annotations.forEach {
            val pathFromAnnotation = getPathFromAnnotation(it)
            if (!TextUtils.isEmpty(pathFromAnnotation)) {
                return pathFromAnnotation!!
            }
        }
        return ""
    }

    private fun getPathFromAnnotation(annotation: Annotation?): String? {
        if (annotation == null) {
            return null
        }
        return when (annotation) {
            is GET -> annotation.value
            is POST -> annotation.value
            else -> {
                KLog.debug(TAG, "getRequestPathFromAnnotation Failed %s", annotation)
                null
            }
        }
    }

}
