package app.keyboard.listener

import com.gyf.barlibrary.OnKeyboardListener

/**
 * The app's name for ImmersionBar's keyboard listener: told when the soft keyboard opens or closes.
 */
interface KeyboardChangeListener : OnKeyboardListener
