package http.impl

import android.util.Log

import java.io.File
import java.io.IOException

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.ByteString

import org.json.JSONArray
import org.json.JSONObject

import tv.athena.http.api.callback.ICallback

internal object HttpManager {
    /**
     * Both lateinit properties must be set before execute or createCall. Reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mOkHttpClient: OkHttpClient
    lateinit var mHttpService: HttpService

    /**
     * http 调用日志
     */
    var logTag: String = "HttpManager";
    //Media type
    private val TEXT_TYPE: MediaType? = MediaType.parse("text/plain; charset=utf-8")
    private val STREAM: MediaType? = MediaType.parse("application/octet-stream")
    private val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")

    /**
     * Build RequestBody.
     * HTTP methods can contains a request body like POST PUT and DELETE.
     *
     * @param request The request instance.
     * @return RequestBody
     */
    fun <T> buildRequestBody(request: HttpRequest<T>): RequestBody? {
        // Only one body kind is built, in this order: multiparts, then form params, then raw body.
        // With multiparts present, form params are still sent as extra parts.
        val body: RequestBody? = when {
            request.multiparts != null -> buildMultipartBody(request)

            request.formParams != null -> buildFormBody(request)

            request.body != null -> buildRawBody(request)

            else -> null
        }

        val requestListener = request.progressListener
        // Progress is reported only when a body exists. A request with no body ignores the
        // listener.
        if (requestListener != null && body != null) {
            return ProgressRequestBody(body, requestListener)
        }
        return body
    }

    /**
     * Build RequestBody for FormBody.
     *
     * @param request The request instance.
     * @return RequestBody
     */
    private fun buildFormBody(request: HttpRequest<*>): RequestBody {
        val formBodyBuilder: FormBody.Builder = FormBody.Builder()
        val parameters = request.formParams
        parameters?.entries?.forEach {
            formBodyBuilder.add(it.key, it.value)
        }
        return formBodyBuilder.build()
    }

    /**
     * Build RequestBody for multipart.
     *
     * @param request The request instance.
     * @return RequestBody
     */
    private fun buildMultipartBody(request: HttpRequest<*>): RequestBody {
        val builder: MultipartBody.Builder = MultipartBody.Builder()

        // If mediaType does not parse, the builder keeps OkHttp's default type, multipart/mixed.
        val type: MediaType? = MediaType.parse(request.mediaType)
        if (type != null) {
            builder.setType(type)
        }

        request.multiparts?.forEach {
            val name = it.name
            val fileName = it.fileName
            val mediaType = MediaType.parse(it.mimeType)

            builder.addFormDataPart(
                name, fileName,
                RequestBody.create(mediaType, it.file)
            )
        }

        // Plain form fields are appended after all the file parts.
        val parameters = request.formParams
        parameters?.entries?.forEach {
            builder.addFormDataPart(it.key, it.value)
        }
        return builder.build()
    }

    /**
     * Build RequestBody from the raw body; the Content-Type header wins,
     * otherwise the media type follows the kind of body.
     */
    private fun buildRawBody(request: HttpRequest<*>): RequestBody {
        val body = request.body

        // An explicit Content-Type header overrides the type chosen below. If the header does not
        // parse, the default for the body kind applies.
        val mediaTypeString = request.header("Content-Type")
        val parse: MediaType? = if (mediaTypeString != null) MediaType.parse(mediaTypeString) else null
        return when {
            body is String -> {
                // Strings that parse as a JSON object or array go as application/json, and other
                // strings as text/plain. For example, {"a":1} is sent as JSON and a=1 as text.
                if (isJson(body)) {
                    RequestBody.create(parse ?: JSON, body.toString())
                } else {
                    RequestBody.create(parse ?: TEXT_TYPE, body)
                }
            }
            body is ByteString -> {
                RequestBody.create(parse ?: STREAM, body)
            }
            body is File -> {
                RequestBody.create(parse ?: STREAM, body)
            }
            body is ByteArray -> {
                RequestBody.create(parse ?: STREAM, body)
            }
            body is JSONObject || body is JSONArray -> {
                RequestBody.create(parse ?: JSON, body.toString())
            }
            else -> {
                // Any other object is sent as its toString(), with a null media type unless the
                // header supplies one.
                RequestBody.create(parse, body.toString())
            }
        }
    }

    /**
     * Run request interceptor inside.
     *
     * @param request Request instance.
     * @return Boolean value. If true, do next. Did not do otherwise.
     */
    fun <T> runRequestInterceptors(request: HttpRequest<T>): Boolean {
        // The first interceptor that returns false stops the loop. Later interceptors are skipped,
        // and started and startTime stay unset.
        mHttpService.requestInterceptors.forEach {
            val flag = it.intercept(request)
            if (!flag) {
                return false
            }
        }

        // startTime is stamped only after every interceptor passes, so the reported cost excludes
        // interceptor work.
        request.started = true
        request.startTime = System.currentTimeMillis()

        Log.i(logTag, "Request = $request ")
        return true
    }

    /**
     * Run response interceptors inside.
     *
     * @param request  Request instance.
     * @param response Response instance. It can be null. Because network or io exception.
     * @param e        IOException instance. It can be null.
     */
    fun <T> runResponseInterceptors(request: HttpRequest<T>, response: HttpResponse<*>?, e: IOException?) {
        mHttpService.responseInterceptors.forEach {
            // Elapsed time is read again for each interceptor, so later interceptors may see
            // slightly larger costs.
            val costTimeMillis = System.currentTimeMillis() - request.startTime
            it.intercept(request, response, costTimeMillis, e)
        }
    }

    fun <T> execute(requestImpl: HttpRequest<T>, callback: ICallback<T>) {
        // A vetoed request fails through the callback and never creates an OkHttp call.
        if (!runRequestInterceptors(requestImpl)) {
            callback.onFailure(requestImpl, Exception("requestInterceptors make this request stop "))
            return
        }

        requestImpl.call = createCall(requestImpl)
        requestImpl.call?.enqueue(OkHttpCallback(requestImpl, callback))
    }

    fun <T> convertResponse(request: HttpRequest<T>, resp: Response?): HttpResponse<T> {
        val response = HttpResponse<T>(request.tag)
        if (resp != null) {
            response.code = resp.code()
            response.message = resp.message()
            response.result = request.convert(resp.body())
            resp.headers()?.toMultimap()?.let {
                it.forEach {
                    // Only the first value of each header name is kept. For example, with two
                    // Set-Cookie headers only the first survives.
                    response.headers[it.key] = it.value[0]
                }
            }
        }
        // Response interceptors run here, before OkHttpCallback checks the code, so they also see
        // non-2xx results.
        runResponseInterceptors(request, response, null)
        return response
    }

    /**
     * Create a Call instance by okhttp library.
     *
     * @param request Request instance.
     * @return Call
     */
    fun <T> createCall(request: HttpRequest<T>): Call {
        val builder: Request.Builder = Request.Builder().url(request.url)
        // Add headers
        val headers = request.headers
        headers?.let {
            // header() replaces any earlier value, so each name is sent with one value.
            it.map { next ->
                builder.header(next.key, next.value)
            }
        }

        // Method with body
        val requestBody: RequestBody? = buildRequestBody(request)
        // OkHttp's method() throws if POST or PUT gets a null body or GET gets a body, so method
        // and body must agree.
        builder.method(request.method, requestBody)

        // Build with okhttp Client.
        return mOkHttpClient.newCall(builder.build())
    }

    /**
     * Parse the json string.
     *
     * @param json The json string.
     * @return boolean value.
     */
    fun isJson(json: String): Boolean {
        // Tries an object first, then an array. Scalars such as 42 count as not JSON.
        try {
            JSONObject(json)
        } catch (e: Exception) {
            try {
                JSONArray(json)
            } catch (e: Exception) {
                return false
            }

        }
        return true
    }

}
