/*
 * Holds a mutable pushResId as a MessageTarget data class, with value-based equality and copy.
 */
package app.event

import app.handler.MessageTarget

data class PushVideoDetailEvent(
    var pushResId: Long

) : MessageTarget
