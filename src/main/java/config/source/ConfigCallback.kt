/*
 * Adapts an HTTP callback to the two lambdas that the data sources take. Both a response with a
 * null result and a transport failure go to onError. When onError is null, either case is dropped
 * without notice.
 */
package config.source

import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class ConfigCallback(
    private val onError: ((Throwable?) -> Unit)?,
    private val onResponse: (ConfigResponse) -> Unit) : ICallback<ConfigResponse> {

    override fun onResponse(response: IResponse<ConfigResponse>) {
        val configResponse = response.result
        if (configResponse == null) {
            onError?.invoke(Exception("ConfigResponse is null"))
        } else {
            onResponse(configResponse)
        }
    }

    /**
     * The cause passed on may itself be null.
     */
    override fun onFailure(request: IRequest<ConfigResponse>, cause: Throwable?) {
        onError?.invoke(cause)
    }
}
