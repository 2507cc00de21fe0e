/*
 * Parses JSON into clazz with the app's shared JsonUtils Gson.
 */
package lib.core.util

import app.files.JsonUtils

object JsonUtil {

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T {
        return JsonUtils.gson.fromJson(json, clazz)
    }
}
