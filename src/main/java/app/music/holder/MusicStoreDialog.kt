/*
 * Dialog subclass created with a null Context through a protected constructor, adding no behavior
 * of its own.
 */
package app.music.holder

import android.app.Dialog
import android.content.Context

class MusicStoreDialog protected constructor() : Dialog(null as Context?) {
}
