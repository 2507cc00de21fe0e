/*
 * Chooses how configs are requested. When extendInfo has entries, it sends a JSON POST; otherwise
 * it sends a GET with the params as a query. It returns the request unsent, and the caller
 * enqueues it.
 */
package config.request

import app.util3.MapUtils
import config.source.RequestParams
import app.service.ServiceLocator
import org.json.JSONObject
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest

object ConfigFetcher {
    fun fetchConfigs(request: RequestParams): IRequest<ConfigResponse> {
        return if (!MapUtils.isEmpty(request.extendInfo)) {
            // Params become top-level keys and extendInfo a nested object, for example {bssCode:
            // x, extendInfo: {k: v}}.
            val postBody = JSONObject().also {
                request.params.forEach { (key, value) -> it.put(key, value) }
                it.put("extendInfo", JSONObject(request.extendInfo))
            }
            // The !! throws NullPointerException if no IHttpService is registered.
            ServiceLocator.getService(IHttpService::class.java)!!.create(ConfigApi::class.java)
                    .postConfigs("application/json", postBody.toString())
        } else {
            ServiceLocator.getService(IHttpService::class.java)!!.create(ConfigApi::class.java)
                    .getConfigs(request.params)
        }
    }
}
