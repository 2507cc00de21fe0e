package tv.athena.core.api

/**
 * A service that must be started once before use: whoever creates and registers it calls init().
 */
interface LogServiceLifecycle {

    fun init()
}
