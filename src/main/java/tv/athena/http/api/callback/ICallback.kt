/*
 * Asynchronous request callback: onResponse receives the response, onFailure the request and a
 * possibly null throwable.
 */
package tv.athena.http.api.callback

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse

/**
 * A Callback for asynchronous requests.
 */
interface ICallback<T> {
    fun onResponse(response: IResponse<out T>)
    fun onFailure(request: IRequest<T>, t: Throwable?)
}
