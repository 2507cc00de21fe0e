/*
 * Sorts flux-peak maps by their "index" entry, lowest first, to put chosen peaks back in time
 * order. A map without that key throws at the non-null assertion.
 */
package app.audio.rhythm

import java.util.Comparator
import java.util.HashMap

internal class AscendingIndexComparator : Comparator<HashMap<String, Float?>> {
    override fun compare(o1: HashMap<String, Float?>, o2: HashMap<String, Float?>): Int {
        return if (o1["index"]!! > o2["index"]!!) {
            1
        } else if (o1["index"]!! < o2["index"]!!) {
            -1
        } else {
            0
        }
    }

    companion object {
		@JvmField
		val instance: AscendingIndexComparator = AscendingIndexComparator()
    }
}
