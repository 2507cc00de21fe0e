/*
 * Intercepts a request, may throw IOException, and returns a Boolean.
 */
package tv.athena.http.api

import java.io.IOException

interface IRequestInterceptor {
    @Throws(IOException::class)
    fun intercept(request: IRequest<*>): Boolean
}
