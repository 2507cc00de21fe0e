/*
 * Creates the config provider for a bssCode, starts its refresh timer and reacts to its pull
 * status changes. start stores the provider that the other methods read, so it must run first.
 * Status 5 resets the failure count, and status 6 counts a failure and may schedule a delayed
 * refresh.
 */
package config.provider

import app.taskexecutor.CoroutinesTask
import config.source.ConfigCacheSource
import config.source.RemoteConfigSource
import core.base.config.manager.trigger.RefreshConfigTimer
import log.util.KLog
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.config.manager.data.ConfigDataProvider

internal class ConfigUpdater : ConfigDataProvider.PullConfigStatusListener {

    /** One provider for bssCode (cache, then cloud), refreshed now and on a timer. */
    fun start(bssCode: String) {
        dataProvider = ConfigDataProvider(bssCode, this).apply {
            configResponse = ConfigResponse()
            cacheSource = ConfigCacheSource()
            cloudSource = RemoteConfigSource()
            setRequestParams(mapOf("bssCode" to bssCode, "bssMode" to "all"))
        }
        RefreshConfigTimer(dataProvider).start()
    }

    fun getRequestParams(): Map<String, String> = dataProvider.getConfigs()

    override fun onStatusChanged(status: Int) {
        when (status) {
            5 -> {
                failCount = 0
                KLog.info("AppConfig", "Config update Success ")
            }
            6 -> {
                KLog.info("AppConfig", "Config update Fail Count: %d ", ++failCount)
                // failCount is already incremented here, so the default maxRetries of 0 never
                // retries; with 3, only failures 1 and 2 retry.
                if (failCount < maxRetries) {
                    // The delay is 2 shl failCount seconds: 4000 ms after failure 1 and 8000 ms
                    // after failure 2.
                    CoroutinesTask { dataProvider.refreshConfig() }.runDelay(((2 shl failCount) * 1000).toLong())
                }
            }
        }
    }

    private lateinit var dataProvider: ConfigDataProvider

    private var failCount: Int = 0
    var maxRetries: Int = 0
}
