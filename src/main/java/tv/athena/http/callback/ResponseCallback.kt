/*
 * Adapts an ICallback to a CallbackHandler: a response with a non-null result goes to onResponse,
 * while a null result or a failure becomes an onError call with an exception.
 */
package tv.athena.http.callback

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * 封装的一层，仅供内部使用！方便管理
 */
internal class ResponseCallback() : ICallback<Any> {

    /**
     * Both handler and request must be assigned before any callback fires, or the lateinit access
     * throws.
     */
    lateinit var handler: CallbackHandler
    lateinit var request: IRequest<*>

    override fun onResponse(response: IResponse<out Any>) {
        if (response.result != null) {
            handler.onResponse(response.result!!)
        } else {
            handler.onError(request, Exception("statusCode :"+ response.statusCode+ " result is null"))
        }
    }

    override fun onFailure(request: IRequest<Any>, e: Throwable?) {
        handler.onError(request, e ?: Exception("http request error "))
    }
}
