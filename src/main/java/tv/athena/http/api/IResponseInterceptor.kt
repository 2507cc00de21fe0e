/*
 * Receives a request with its nullable response or error, plus a cost.
 */
package tv.athena.http.api

import java.io.IOException

interface IResponseInterceptor {
    @Throws(IOException::class)
    fun intercept(request: IRequest<*>, response: IResponse<*>?, cost: Long, exp: Throwable?)
}
