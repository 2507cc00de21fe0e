/*
 * On click, hides the soft keyboard for the activity before finishing it.
 */
package app.ui.base

import android.view.View
import com.ai.fly.biz.base.BizBaseActivity
import app.util.KeyboardUtils

/**
 * @Desc 关闭当前 Activity Listener
 */
class ActivityFinishListener(private val activity: BizBaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        KeyboardUtils.hideKeyboard(activity)
        activity.finish()
    }
}
