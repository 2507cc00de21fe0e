/*
 * Shows or hides the top user info on the Me screen as the app bar scrolls. It is shown when the
 * bar is fully collapsed, and hidden when the bar is fully expanded or collapsed less than
 * halfway.
 */
package app.me

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class AppBarOffsetListener(private val viewModel: MeFragment) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val abs = abs(offset)
        // Branch order matters. With a totalScrollRange of 0, an offset of 0 hits the first branch
        // and shows the info. Offsets between half and full collapse change nothing, so the last
        // state stays.
        when {
            // 完全折叠
            abs == appBarLayout.totalScrollRange -> viewModel.setTopUserInfoVisibility(true)
            // 完全展开
            offset == 0 -> viewModel.setTopUserInfoVisibility(false)
            // 折叠不到一半
            abs(offset) < appBarLayout.totalScrollRange / 2 -> viewModel.setTopUserInfoVisibility(false)
            else -> return
        }
    }
}
