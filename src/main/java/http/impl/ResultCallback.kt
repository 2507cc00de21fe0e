package http.impl

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * Unlike ResponseCallback, this passes the whole IResponse to resume, even when its result is null.
 */
internal class ResultCallback(val callback: CancellableContinuation<Any>) : ICallback<Any> {
    override fun onResponse(response: IResponse<Any>) {
        callback.resume(response)
    }

    override fun onFailure(request: IRequest<Any>, t: Throwable?) {
        callback.resumeWithException(t ?: Exception("http request error $request"))
    }

}
