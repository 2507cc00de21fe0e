/*
 * MessageTarget carrying one nullable string and no other state.
 */
package app.clip.event

import app.handler.MessageTarget

class ClipEventMessage(val message: String?) : MessageTarget {

}
