/*
 * Cuts a URL to a prefix: the text before the first '?', or else the text before the last '/'.
 */
package com.yy.mobile.http

object MetricsUtils {

    fun getUrlPrefix(url: String): String {
        val splitPos = url.indexOfFirst { it == '?' }
        var result = url
        // A '?' at index 0 falls to the slash branch. "a/b/c" gives "a/b", and input with no
        // usable cut point is returned unchanged.
        if (splitPos > 0) {
            result = url.substring(0, splitPos)
        } else {
            val lastSlash = url.lastIndexOf('/')
            if (lastSlash > 0) {
                result = url.substring(0, lastSlash)
            }
        }
        return result
    }
}
