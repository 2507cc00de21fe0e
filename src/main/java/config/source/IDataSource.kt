package config.source

import tv.athena.config.manager.data.ConfigResponse

/**
 * A place configs come from (the config centre, or the copy on disk).
 */
interface IDataSource {
    fun getConfigs(request: RequestParams, onResponse: (ConfigResponse) -> Unit, onError: ((Throwable?) -> Unit)?)

    fun updateConfigs(response: ConfigResponse)
}
