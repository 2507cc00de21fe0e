/*
 * MessageTarget carrying one Boolean flag and no other state.
 */
package app.clip.event

import app.handler.MessageTarget

class ClipEventFlag(val flag: Boolean) : MessageTarget {

}
