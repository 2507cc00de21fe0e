/*
 * If the activity does not report the keyboard as showing, makes the search field focusable,
 * focuses it and opens the keyboard for it; otherwise it does nothing.
 */
package app.search

import android.widget.EditText
import com.ai.fly.R
import com.ai.fly.biz.search.SearchActivity
import app.util.KeyboardUtils

class SearchFocusRunnable(val activity: SearchActivity) : Runnable {
    override fun run() {
        if (!SearchActivity.isKeyBoardShowing(activity)) {
            activity.findViewById<EditText>(R.id.mSearchViewEt).isFocusable = true
            activity.findViewById<EditText>(R.id.mSearchViewEt).isFocusableInTouchMode = true
            activity.findViewById<EditText>(R.id.mSearchViewEt).requestFocus()
            KeyboardUtils.showKeyboard(activity, activity.findViewById(R.id.mSearchViewEt))
        }
    }
}
