package http.impl

import app.files.JsonUtils
import java.lang.reflect.Type
import log.util.KLog
import okhttp3.Call
import okhttp3.ResponseBody
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.callback.ICallback

/**
 * One call built by HttpService from a service method: where it goes, what it sends, and the type
 * its answer is converted to (String as text, anything else from JSON).
 */
class HttpRequest<T>(val responseType: Type) : IRequest<T> {

    override var url: String? = null

    var method: String = "GET"

    var headers: MutableMap<String, String>? = null

    var formParams: Map<String, String>? = null

    var multiparts: List<IMultipartBody>? = null

    var mediaType: String = "multipart/form-data"

    var body: Any? = null

    var progressListener: ProgressRequestBody.ProgressListener? = null

    var tag: Any? = null

    var call: Call? = null

    @Volatile
    var started: Boolean = false

    var startTime: Long = 0

    fun header(name: String): String? = headers?.get(name)

    fun addHeader(name: String, value: String) {
        val map = headers ?: LinkedHashMap<String, String>().also { headers = it }
        map[name] = value
    }

    override fun enqueue(callback: ICallback<T>) {
        HttpManager.execute(this, callback)
    }

    /**
     * The body as the response type; null when there is no body or it does not parse.
     */
    @Suppress("UNCHECKED_CAST")
    fun convert(body: ResponseBody?): T? {
        if (body == null) {
            return null
        }
        return try {
            if (responseType == String::class.java) {
                body.string() as T
            } else {
                JsonUtils.gson.fromJson<T>(body.charStream(), responseType)
            }
        } catch (e: Exception) {
            KLog.errorWithCause(HttpManager.logTag, "convert response of $url failed", e)
            null
        }
    }

    override fun toString(): String = "HttpRequest(method=$method, url=$url, headers=$headers)"
}
