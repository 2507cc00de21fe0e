package tv.athena.http.callback

import tv.athena.http.api.IRequest

/**
 * Where ResponseCallback hands a call's outcome: the result, or the error of the request.
 */
interface CallbackHandler {
    fun onResponse(result: Any)

    fun onError(request: IRequest<*>, e: Throwable)
}
