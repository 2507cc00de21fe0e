package http.impl

import k.b.a.r_2

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * A non-null result goes to d. A null result becomes an Exception, which goes to c with the
 * response text.
 */
internal class ResponseCallback(val callback: r_2) : ICallback<Any> {
    override fun onResponse(response: IResponse<Any>) {
        val result = response.result
        if (result != null) {
            callback.d(result)
        } else {
            callback.c(Exception("http response error $response"))
        }
    }

    override fun onFailure(request: IRequest<*>, t: Throwable?) {
        // A null Throwable is replaced, so c always receives a non-null cause.
        callback.c(t ?: Exception("http request error $request"))
    }

}
