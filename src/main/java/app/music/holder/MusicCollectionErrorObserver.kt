/*
 * Handles a load error by stopping both the refresh and the load-more indicators. It then shows a
 * reload prompt if the user is logged in, and the login status otherwise.
 */
package app.music.holder

import androidx.lifecycle.Observer
import app.login2.LoginHelper
import com.bi.musicstore.music.ui.MusicCollectionFragment

class MusicCollectionErrorObserver(private val fragment: MusicCollectionFragment) : Observer<Throwable> {

    override fun onChanged(t: Throwable?) {
        fragment.refreshLayout.finishRefresh()
        fragment.refreshLayout.finishLoadMore()

        if (LoginHelper.isLoggedIn()) {
            fragment.showDataReload()
        } else {
            fragment.showLoginStatus()
        }
    }
}
