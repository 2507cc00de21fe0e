/*
 * Shares process-wide singletons; strictChecker, doubleChecker and mainHandler are created on
 * first access, while marker is created when the object initializes. mainHandler runs posted work
 * on the main thread.
 */
package app.permission.holder

import android.os.Handler
import android.os.Looper
import app.permission.signal.PermissionTag
import app.permission.signal.TaggedMarkerOne
import app.permission.signal.TaggedMarkerTwo

object PermissionCheckers {
    val strictChecker by lazy { PermissionTag() }
    val doubleChecker by lazy { TaggedMarkerOne() }
    val marker = TaggedMarkerTwo()
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
}
