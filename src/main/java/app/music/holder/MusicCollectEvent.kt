/*
 * Event posted through EventBus after a successful collect change, carrying the music id and the
 * new state.
 */
package app.music.holder

import app.handler.MessageTarget

data class MusicCollectEvent(
    val musicId: Long, val isCollect: Boolean,
    val context: Any? = null
) : MessageTarget
