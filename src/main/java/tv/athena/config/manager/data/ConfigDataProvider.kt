/*
 * Keeps one business code's config map in step with its sources: a refresh reads the cache source
 * first, then asks the cloud source using the version held in configResponse, writes cloud results
 * back into the cache, and posts the keys that changed. An integer status moves through the pull
 * stages and decides whether a new refresh may start, and each reported change goes to an optional
 * listener. configResponse, cacheSource and cloudSource are lateinit and must be assigned before
 * refreshConfig or getConfigs is called.
 */
package tv.athena.config.manager.data

import android.os.SystemClock
import config.annotation.RuntimeMethodMarker
import app.handler.EventBus
import lib.core.config.provider.event.ConfigChangedEvent
import tv.athena.config.manager.event.RefreshConfigEvent
import log.util.KLog
import config.source.IDataSource
import config.source.RequestParams
import java.util.concurrent.TimeUnit as TimeUtils
import java.util.LinkedList

class ConfigDataProvider constructor(var bssCode: String, var mListener: PullConfigStatusListener? = null) {

    companion object {
        private val TAG = "AppConfig"

        private const val BSS_MODE_ALL = "all"

        /**
         * The order matters: refreshConfig starts a cloud pull only when the status is above
         * STATUS_START_PULL_CLOUD, so only 5 or 6 allow it, while 1 to 4 mean a pull is still
         * running.
         */
        private const val STATUS_UNKNOWN = 0
        private const val STATUS_START_PULL_CACHE = 1
        private const val STATUS_FINISHED_PULL_CACHE = 2
        private const val STATUS_PULL_CACHE_FAILURE = 3
        private const val STATUS_START_PULL_CLOUD = 4
        private const val STATUS_FINISHED_PULL_CLOUD = 5
        private const val STATUS_PULL_CLOUD_FAILURE = 6
    }

    /**
     * Compared with elapsedRealtime for throttling; resetting it to 0 after a cloud failure lets
     * the next refresh through at once.
     */
    private var lastRefreshConfigTime: Long = 0
    private var extendInfo: String = ""
    private var params: Map<String, String>? = null

    @Status
    private var curStatus: Int = 0


    fun getConfigs(): Map<String, String> {
        return configResponse.configs
    }

    /**
     * Must be set before the first pull, since requestCloudConfig reads its bssVersion and
     * updateConfigs copies it.
     */
    lateinit var configResponse: ConfigResponse

    lateinit var cacheSource: IDataSource
    lateinit var cloudSource: IDataSource

    fun setExtendInfo(json: String) {
        extendInfo = json
    }

    fun setListener(listener: PullConfigStatusListener) {
        mListener = listener
    }

    fun setRequestParams(map: Map<String, String>) {
        params = map
    }

    /**
     * On cache failure the status reports the failure, then a cloud pull starts with whatever
     * version configResponse already holds.
     */
    private fun requestFullRefresh() {
        updateStatus(STATUS_PULL_CACHE_FAILURE)
        requestCloudConfig(BSS_MODE_ALL)
    }

    private fun resetRefreshState() {
        lastRefreshConfigTime = 0
        updateStatus(STATUS_PULL_CLOUD_FAILURE)
    }

    /**
     * Runs the same throttled refreshConfig path as a direct call.
     */
    @RuntimeMethodMarker
    fun onRefreshConfigEvent(refreshConfigEvent: RefreshConfigEvent) {
        KLog.info(TAG, "receive RefreshConfigEvent! ");
        refreshConfig()
    }

    /**
     * Ignored when called again within a second. Loads the cached config first,
     * afterwards pulls from the cloud once no request is running.
     */
    fun refreshConfig() {
        // Example: last accepted call at 10,000 ms, new call at 10,600 ms gives 600 < 1000 and is
        // dropped; at 11,000 ms it proceeds.
        if (SystemClock.elapsedRealtime() - lastRefreshConfigTime < TimeUtils.SECONDS.toMillis(1)) {
            KLog.info(TAG, "refresh too frequently! ")
            return
        }
        lastRefreshConfigTime = SystemClock.elapsedRealtime();

        // Status 0 means nothing has loaded yet, so the cache goes first; the timestamp above is
        // already updated even when this call is then rejected as in flight.
        if (curStatus == STATUS_UNKNOWN) {
            requestCacheConfig()

        } else if (curStatus > STATUS_START_PULL_CLOUD) {
            requestCloudConfig(BSS_MODE_ALL)
        } else {
            KLog.info(TAG, "state invalid! is requesting, Status: $curStatus");
        }
    }

    private fun requestCacheConfig() {
        KLog.info(TAG, "request Cache config Start: $bssCode");
        // Set directly, so the listener is not told about this stage.
        curStatus = STATUS_START_PULL_CACHE

        val requestParams = RequestParams()
        requestParams.bssCode = bssCode
        // The cache request always asks with version 0.
        requestParams.bssVersion = 0
        requestParams.extendInfo = extendInfo
        requestParams.params = params

        cacheSource.getConfigs(requestParams, { response ->
            updateConfigs(response)
            updateStatus(STATUS_FINISHED_PULL_CACHE)
            KLog.debug(TAG, "request cache config Success: $bssCode ")

            // The cloud pull uses the version the cache response just wrote into configResponse.
            requestCloudConfig(BSS_MODE_ALL);
        }, { e ->
            KLog.debug(TAG, "request cache config Failed: $bssCode  ${e ?: ""}");
            requestFullRefresh();
        })
    }

    private fun requestCloudConfig(bssMode: String) {
        KLog.info(TAG, "request cloud config Start: $bssCode Mode: $bssMode")
        val bssVersion: Long = configResponse.bssVersion

        val requestParams = RequestParams()
        requestParams.extendInfo = extendInfo
        requestParams.params = params
        requestParams.bssCode = bssCode
        requestParams.bssVersion = bssVersion
        requestParams.bssMode = bssMode

        // Set directly like the cache start, so the listener never sees 1 or 4 through
        // updateStatus.
        curStatus = STATUS_START_PULL_CLOUD
        cloudSource.getConfigs(requestParams, { response ->
            updateConfigs(response)
            // The merged response is written back so the next cache read returns it.
            cacheSource.updateConfigs(configResponse)
            updateStatus(STATUS_FINISHED_PULL_CLOUD)
            KLog.debug(TAG, "request cloud config Success: $bssCode ")

        }, { e ->
            KLog.debug(TAG, "request cloud config Failed: ${e ?: ""}");
            // Status becomes 6 and the throttle clears, so the next refreshConfig goes straight to
            // the cloud.
            resetRefreshState()
        })
    }

    private fun updateStatus(@Status status: Int) {
        curStatus = status;
        mListener?.onStatusChanged(curStatus)
    }

    @Synchronized
    private fun updateConfigs(remoteResponse: ConfigResponse) {
        // The copy is made before the fields are overwritten so the diff has the previous state to
        // compare against.
        val tmpResponse = ConfigResponse(configResponse);
        configResponse.result = remoteResponse.result
        configResponse.configs = remoteResponse.configs;
        configResponse.deletes = remoteResponse.deletes;
        configResponse.extendInfo = remoteResponse.extendInfo;
        configResponse.bssCode = remoteResponse.bssCode
        configResponse.bssMode = remoteResponse.bssMode;
        configResponse.bssVersion = remoteResponse.bssVersion;
        notifyChangedConfig(tmpResponse, configResponse)
    }

    /**
     * Collects keys whose values differ plus keys that were removed and posts them as one event.
     */
    @Synchronized
    private fun notifyChangedConfig(oldCfg: ConfigResponse, newCfg: ConfigResponse) {
        val configs = newCfg.configs;
        val oldConfigs = oldCfg.configs
        val changedKeys = LinkedList<String>()
        var newValue: String?
        for (key in configs.keys) {
            newValue = configs[key]
            if (newValue != oldConfigs[key]) {
                changedKeys.add(key);
            }
        }

        val removeKeys = oldConfigs.keys
        removeKeys.removeAll(configs.keys)
        for (k in removeKeys) {
            KLog.info(TAG, " Config Removed! Key %s ", k);
        }
        changedKeys.addAll(removeKeys)

        // No event is posted when nothing differs.
        if (changedKeys.isEmpty()) {
            KLog.info(TAG, " Config update! But no configs changed!");
        } else {
            KLog.info(TAG, "Config update! changedKeys  ${changedKeys.toTypedArray().contentToString()}");
            EventBus.post(ConfigChangedEvent(bssCode, changedKeys))
        }

    }

    /**
     * Called only for statuses passed through updateStatus: 2, 3, 5 and 6.
     */
    interface PullConfigStatusListener {
        fun onStatusChanged(@ConfigDataProvider.Status status: Int)
    }

    /**
     * Source retention means the marker exists only at compile time and has no effect at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Status


}
