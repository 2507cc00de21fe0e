package app.me

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ai.fly.R

/**
 * The Me tab's placeholder over the video grid: the login prompt when logged out, a note when the
 * user has no videos yet, or a load failure. Hidden (GONE) by the tab when the grid has items.
 */
class MeEmptyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
    }

    fun showLoginTips() = show(R.string.me_empty_login_tips)

    fun showEmpty() = show(R.string.me_empty_no_video)

    fun showLoadFailed() = show(R.string.me_empty_load_failed)

    private fun show(textRes: Int) {
        setText(textRes)
        visibility = View.VISIBLE
    }
}
