/*
 * Bridges OkHttp's asynchronous Callback to an ICallback for one HttpRequest. On failure it logs
 * the request, runs the response interceptors with the IOException and no response, then reports
 * the failure. On response it converts through HttpManager, which also runs the interceptors, then
 * routes by status code.
 */
package http.impl

import android.util.Log

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import tv.athena.http.api.callback.ICallback

class OkHttpCallback<T>(
    // 请求
    private val request: HttpRequest<T>,
    // 回调
    private val callback: ICallback<T>
) : Callback {
    override fun onFailure(call: Call?, e: IOException?) {
        Log.w(HttpManager.logTag, "onFailure =  " + "$request Error  = " + e?.message)
        //Run Response Interceptor inside.
        HttpManager.runResponseInterceptors(request, null, e)
        //Callback the response.
        callback.onFailure(request, e)
    }

    override fun onResponse(call: Call?, response: Response?) {
        // Run ResponseInterceptor inside.
        val p: HttpResponse<T> = HttpManager.convertResponse(request, response)
        Log.i(HttpManager.logTag, "onResponse = $p")

        // Only 2xx codes count as success: a 404, for example, reaches onFailure as "HTTP ERROR
        // CODE 404", even though the body was already converted.
        when (p.code) {
            in 200..299 -> callback.onResponse(p)
            else -> callback.onFailure(request, Exception("HTTP ERROR CODE ${p.code}"))
        }
    }

}
