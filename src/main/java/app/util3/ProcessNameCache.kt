/*
 * Holds one shared process-wide map from String keys to String values.
 */
package app.util3

import androidx.collection.SimpleArrayMap

object ProcessNameCache {

    val cache = SimpleArrayMap<String, String>()

}
