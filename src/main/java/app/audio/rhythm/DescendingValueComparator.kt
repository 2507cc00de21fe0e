/*
 * Sorts flux-peak maps by their "value" entry, highest first, so the strongest flux comes first. A
 * map without that key throws at the non-null assertion.
 */
package app.audio.rhythm

import java.util.Comparator
import java.util.HashMap

internal class DescendingValueComparator : Comparator<HashMap<String, Float?>> {
    override fun compare(o1: HashMap<String, Float?>, o2: HashMap<String, Float?>): Int {
        return if (o1["value"]!! < o2["value"]!!) {
            1
        } else if (o1["value"]!! > o2["value"]!!) {
            -1
        } else {
            0
        }
    }

    companion object {
		@JvmField
		val instance: DescendingValueComparator = DescendingValueComparator()
    }
}
