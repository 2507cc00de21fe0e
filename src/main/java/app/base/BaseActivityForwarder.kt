/*
 * Adapts KeyboardChangeListener onto BaseActivity by passing each keyboard popup flag and height
 * straight to it.
 */
package app.base

import app.keyboard.listener.KeyboardChangeListener
import com.ai.fly.base.BaseActivity

class BaseActivityForwarder(val activity: BaseActivity) : KeyboardChangeListener {

    override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
        activity.onKeyboardChange(isPopup, keyboardHeight)
    }
}
