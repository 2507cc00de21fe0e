/*
 * Click handler that opens the login dialog on the fragment's activity, passing the same argument
 * 6 as the item click path.
 */
package app.music.holder

import android.view.View
import app.login2.LoginHelper
import com.bi.musicstore.music.ui.MusicCollectionFragment

class MusicCollectionLoginClickListener(private val fragment: MusicCollectionFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        LoginHelper.showLoginDialog(fragment.activity, 6)
    }
}
