/*
 * Fetches configs over HTTP through ConfigFetcher and answers asynchronously via ConfigCallback;
 * it cannot store configs.
 */
package config.source

import config.request.ConfigFetcher
import tv.athena.config.manager.data.ConfigResponse

class RemoteConfigSource : IDataSource {
    override fun getConfigs(
        request: RequestParams,
        onResponse: (ConfigResponse) -> Unit,
        onError: ((Throwable?) -> Unit)?
    ) {
        ConfigFetcher.fetchConfigs(request).enqueue(ConfigCallback(onError, onResponse))
    }

    /**
     * Always throws RuntimeException; this source is read-only.
     */
    override fun updateConfigs(response: ConfigResponse) {
        throw RuntimeException("Not Support operation")
    }
}
