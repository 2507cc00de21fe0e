/*
 * Dialog subclass holding the OnItemSelectedListener that MenuItemClickListener notifies.
 */
package app.dialog2

import android.app.Dialog

class MenuDialog protected constructor() : Dialog(null) {
    var callback: OnItemSelectedListener? = null
}
