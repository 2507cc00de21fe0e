/*
 * Binds a music row's bottom-bar, action and shoot views once at construction, and hides the
 * collect view from the start.
 */
package app.music.holder

import android.view.View
import com.bi.musicstore.R

class MusicBottomBarViewHolder(v: View) : MusicViewHolder(v) {
    val bottomView: View = v.findViewById(R.id.musicBottom)
    val actionView: View = v.findViewById(R.id.musicAction)
    val shootView: View = v.findViewById(R.id.musicShoot)
    private val collectView: View = v.findViewById(R.id.collect)

    init {
        collectView.visibility = View.GONE
    }
}
