package http.impl

import k.b.a.r_2

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * Unlike ResponseCallback, this passes the whole IResponse to d, even when its result is null.
 */
internal class ResultCallback(val callback: r_2) : ICallback<Any> {
    override fun onResponse(response: IResponse<Any>) {
        callback.d(response)
    }

    override fun onFailure(request: IRequest<*>, t: Throwable?) {
        callback.c(t ?: Exception("http request error $request"))
    }

}
