/*
 * Turns a choice in a popup list into opening the feedback screen for the activity's current
 * material, passing code 2 for the first item and code 3 for the second.
 */
package app.material.edit

import app.dialog.ListPopup
import com.ai.fly.biz.material.edit.MaterialEditActivity
import com.ai.fly.biz.setting.FeedbackActivity

class FeedbackChoiceListener(private val activity: MaterialEditActivity) :
    ListPopup.ListPopupListener {
    override fun onItemClick(index: Int, txt: String) {
        // The when has no else branch, so any other index does nothing.
        when (index) {
            0 -> {
                FeedbackActivity.startFeedback(
                    activity, 2,
                    activity.materialId
                )
            }
            1 -> {
                FeedbackActivity.startFeedback(
                    activity, 3, activity.materialId
                )
            }
        }
    }
}
