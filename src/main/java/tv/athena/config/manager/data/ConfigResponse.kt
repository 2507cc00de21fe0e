package tv.athena.config.manager.data

import java.io.Serializable

/**
 * The config centre's answer (GET/POST /configs/mob): the config values of one bss code, the keys
 * deleted since bssVersion, and the version reached. Kept on disk by ConfigCacheSource.
 */
class ConfigResponse() : Serializable {

    var result: Int = 0

    var configs: MutableMap<String, String> = HashMap()

    var deletes: MutableList<String> = ArrayList()

    var extendInfo: MutableMap<String, String> = HashMap()

    var bssCode: String = ""

    var bssMode: String = ""

    var bssVersion: Long = 0

    /** A copy, with its own config map. */
    constructor(other: ConfigResponse) : this() {
        result = other.result
        configs = HashMap(other.configs)
        deletes = ArrayList(other.deletes)
        extendInfo = HashMap(other.extendInfo)
        bssCode = other.bssCode
        bssMode = other.bssMode
        bssVersion = other.bssVersion
    }

    override fun toString(): String =
        "ConfigResponse(result=$result, bssCode=$bssCode, bssMode=$bssMode, bssVersion=$bssVersion, configs=$configs, deletes=$deletes)"

    companion object {
        private const val serialVersionUID = 1L
    }
}
