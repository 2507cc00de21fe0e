/*
 * Removes the query part from a URL string.
 */
package app.metrics

object UrlStripper {

    fun stripQuery(url: String): String {
        val indexOf = url.indexOf('?')
        // Only a '?' after position 0 counts. For example, "a/b?x=1" becomes "a/b", while "?x=1"
        // and a URL without '?' come back unchanged.
        return if (indexOf > 0) {
            // drop "?" and everything after it
            url.substring(0, indexOf)
        } else {
            url
        }
    }

}
