/*
 * Log levels numbered from 1 (verbose) to 5 (error); the fields are mutable vars, so the getters
 * return any reassigned value.
 */
package log.util

object LogLevel {
    var VERBOSE: Int = 1

    var DEBUG: Int = 2

    var INFO: Int = 3
    var WARN: Int = 4
    var ERROR: Int = 5

    fun getVerbose(): Int = VERBOSE

    fun getDebug(): Int = DEBUG

    fun getInfo(): Int = INFO

    fun getWarn(): Int = WARN

    fun getError(): Int = ERROR
}
