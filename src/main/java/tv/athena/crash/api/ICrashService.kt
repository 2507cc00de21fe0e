package tv.athena.crash.api

/**
 * Crash and ANR reporting: init starts it once for the app id and device id.
 */
interface ICrashService {

    fun getCrashConfig(): ICrashConfig

    fun init(crashAppid: String, imei: String)
}
