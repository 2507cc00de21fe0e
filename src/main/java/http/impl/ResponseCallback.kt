package http.impl

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * A non-null result goes to resume. A null result becomes an Exception, which goes to
 * resumeWithException with the response text.
 */
internal class ResponseCallback(val callback: CancellableContinuation<Any>) : ICallback<Any> {
    override fun onResponse(response: IResponse<Any>) {
        val result = response.result
        if (result != null) {
            callback.resume(result)
        } else {
            callback.resumeWithException(Exception("http response error $response"))
        }
    }

    override fun onFailure(request: IRequest<Any>, t: Throwable?) {
        // A null Throwable is replaced, so resumeWithException always receives a non-null cause.
        callback.resumeWithException(t ?: Exception("http request error $request"))
    }

}
