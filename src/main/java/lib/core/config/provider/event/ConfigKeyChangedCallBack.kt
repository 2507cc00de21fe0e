package lib.core.config.provider.event

/** Told the new value of a config key after an update changed it. */
interface ConfigKeyChangedCallBack {
    fun onChanged(value: String)
}
