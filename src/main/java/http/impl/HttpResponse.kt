package http.impl

import tv.athena.http.api.IResponse

/**
 * The answer to an HttpRequest: status, message, headers (first value of each) and the converted
 * body.
 */
class HttpResponse<T>(val tag: Any?) : IResponse<T> {

    var code: Int = 0

    var message: String? = null

    val headers: MutableMap<String, String> = LinkedHashMap()

    override var result: T? = null

    override val statusCode: Int
        get() = code

    override fun toString(): String = "HttpResponse(code=$code, message=$message, result=$result)"
}
