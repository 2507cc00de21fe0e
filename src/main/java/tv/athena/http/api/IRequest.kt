package tv.athena.http.api

import tv.athena.http.api.callback.ICallback

/**
 * One HTTP call of a service interface; enqueue sends it and answers through the callback.
 */
interface IRequest<T> {
    val url: String?

    fun enqueue(callback: ICallback<T>)
}
