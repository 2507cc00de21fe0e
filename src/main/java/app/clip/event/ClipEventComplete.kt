/*
 * Empty MessageTarget with no data; only its type carries meaning.
 */
package app.clip.event

import app.handler.MessageTarget

class ClipEventComplete : MessageTarget {

}
