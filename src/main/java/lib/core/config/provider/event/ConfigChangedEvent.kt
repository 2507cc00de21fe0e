package lib.core.config.provider.event

/** Posted when a config update changed or removed keys of one bss code. */
class ConfigChangedEvent(val bssCode: String, val changedKeys: List<String>) {

    fun isChanged(bssCode: String, key: String): Boolean {
        return this.bssCode == bssCode && changedKeys.contains(key)
    }
}
