/*
 * Records each keyboard show or hide in SearchActivity, where SearchFocusRunnable reads it. When
 * the keyboard is shown and the search field exists, it moves focus to that field.
 */
package app.search

import android.app.Activity
import android.widget.EditText
import com.ai.fly.R
import com.ai.fly.biz.search.SearchActivity
import com.dralavo.commonutil.util.SoftKeyBoardUtils

class SearchKeyboardShowCallback(activity: Activity, private val owner: SearchActivity) : SoftKeyBoardUtils.OnKeyboardShowListener(activity) {

    override fun onKeyboardShow(isShow: Boolean) {
        SearchActivity.setKeyBoardShowing(owner, isShow)
        if (SearchActivity.isKeyBoardShowing(owner) && owner.findViewById<EditText>(R.id.mSearchViewEt) != null) {
            owner.findViewById<EditText>(R.id.mSearchViewEt).requestFocus()
        }
    }
}
