/*
 * Declares the two HTTP calls that return a ConfigResponse, both to /configs/mob on the host
 * mapped by the same base-URL key. One posts a raw body with a given content type, and the other
 * sends a map as query parameters.
 */
package config.request

import http.impl.api.annotation.Body
import http.impl.api.annotation.GET
import http.impl.api.annotation.Header
import http.impl.api.annotation.POST
import http.impl.api.annotation.QueryMap
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IRequest

interface ConfigApi {
    @POST(baseUrlMapping = "AppConfig_EnvHost_Key", url = "/configs/mob")
    fun postConfigs(
            @Header(key = "Content-Type") contentType: String, @Body bodyParams: String
    ): IRequest<ConfigResponse>

    @GET(baseUrlMapping = "AppConfig_EnvHost_Key", url = "/configs/mob")
    fun getConfigs(@QueryMap params: Map<String, String>): IRequest<ConfigResponse>
}
