package app.image.glide

import android.app.Activity

/**
 * Whether an activity can still take image loads: neither finishing nor destroyed.
 */
object ActivityStateHelper {
    @JvmStatic
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
