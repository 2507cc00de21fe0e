/*
 * Keeps callbacks for individual config keys and reads config values from a ConfigUpdater started
 * for one bssCode. init must run before any getter, because mConfigMgr is lateinit and every
 * getter reads its request params. When a ConfigChangedEvent arrives, each registered key that the
 * event reports as changed for mBssCode has its callbacks called with the key's current string
 * value. The typed getters parse that string and return the caller's default when the key is
 * missing or the value fails to parse.
 */
package tv.athena.config.manager

import lib.core.util.JsonUtil
import config.provider.ConfigUpdater
import lib.core.config.provider.event.ConfigChangedEvent
import lib.core.config.provider.event.ConfigKeyChangedCallBack
import java.util.concurrent.ConcurrentHashMap
import log.util.KLog
import app.handler.EventBus

/**
 * 业务方配置中心
 */
object AppConfig {

    private lateinit var mConfigMgr: ConfigUpdater
    var mBssCode = ""

    /**
     * Maps each key to its callbacks; the lists are plain mutable lists, so adding and iterating
     * both happen under the class lock.
     */
    private var mConfigMap: MutableMap<String, MutableList<ConfigKeyChangedCallBack>> = ConcurrentHashMap()


    /** Starts the config centre for bssCode: the cached configs first, then the server's (/configs/mob). */
    fun init(bssCode: String) {
        mBssCode = bssCode
        mConfigMgr = ConfigUpdater().apply { start(bssCode) }
        EventBus.register(this)
    }

    fun onRefreshConfigEvent(changedEvent: ConfigChangedEvent) {
        KLog.debug("AppConfig", "onRefreshConfigEvent")
        synchronized(AppConfig::class.java) {
            mConfigMap.keys.forEach {
                if (changedEvent.isChanged(mBssCode, it)) {
                    mConfigMap[it]?.forEach { cb ->
                        cb.onChanged(getString(it, ""))
                    }
                }
            }
        }

    }

    fun registerKeyChanged(key: String, callBack: ConfigKeyChangedCallBack) {
        synchronized(AppConfig::class.java) {
            // The first registration for a key creates its list and later ones append, so
            // registering the same callback twice makes it fire twice.
            if (mConfigMap[key] == null) {
                val cbList = mutableListOf<ConfigKeyChangedCallBack>()
                cbList.add(callBack)
                mConfigMap[key] = cbList
            } else {
                mConfigMap[key]?.add(callBack)
            }
        }
    }

    fun getString(key: String, defVal: String): String {
        return mConfigMgr.getRequestParams()[key] ?: defVal
    }

    fun <T> get(key: String, clazz: Class<T>): T? {
        return getOrDefault(key, clazz, null)
    }

    fun <T> getOrDefault(key: String, clazz: Class<T>, defVal: T?): T? {
        var result = defVal
        val json = mConfigMgr.getRequestParams()[key]

        if (json != null) {
            try {
                // A value that is present but malformed is logged, and result keeps defVal.
                result = JsonUtil.fromJson(json, clazz)
            } catch (ex: Exception) {
                KLog.errorWithCause("AppConfig", "Json Syntax Eception: $key", ex)
            }
        }
        return result
    }

    fun getLong(key: String, defVal: Long): Long {
        return kotlin.runCatching {
            // A missing key yields "", which fails toLong, so defVal is returned; non-numeric or
            // out-of-range text does the same.
            getString(key, "").toLong()
        }.getOrDefault(defVal)
    }

    fun getInt(key: String, defVal: Int): Int {
        return kotlin.runCatching {
            getString(key, "").toInt()
        }.getOrDefault(defVal)
    }

    fun getBoolean(key: String, defVal: Boolean): Boolean {
        return kotlin.runCatching {
            // Only an integer above zero counts as true: "1" gives true, "0" or "-2" give false,
            // and "true" fails toInt, so defVal is returned.
            getString(key, "").toInt() > 0
        }.getOrDefault(defVal)
    }

}
