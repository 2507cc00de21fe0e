/*
 * Starts a search when the editor reports action code 3 and returns true to mark it handled. Any
 * other action returns false so default handling continues.
 */
package app.search

import android.view.KeyEvent
import android.widget.TextView
import com.ai.fly.biz.search.SearchActivity

class SearchEditorActionListener(val activity: SearchActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
        if (i == 3) {
            SearchActivity.callDoSearch(activity)
            return true
        }
        return false
    }
}
