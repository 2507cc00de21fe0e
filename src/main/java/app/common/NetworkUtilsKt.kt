/*
 * Adds a network check to NetworkUtils2 that calls isConnected with the app context, and logs and
 * reports false if that call throws.
 */
@file:JvmName("NetworkUtilsKt")

package app.common

import app.util3.AppContext
import app.util3.NetworkUtils2
import log.util.KLog

val NetworkUtils2.isNetworkAvailable: Boolean
    get() {
        var flag: Boolean
        try {
             flag = isConnected(AppContext.context)
        }catch (t :Throwable){
            KLog.errorWithCause("NetworkUtils", "isNetworkAvailable Error!", t)
            return false
        }
        return flag
    }
