/*
 * Handles a pick from the feedback type popup by storing a problem type code on the activity and
 * showing the picked label.
 */
package app.account;

import com.ai.fly.biz.setting.FeedbackActivity;

import app.dialog.ListPopup;

public class FeedbackTypeListener implements ListPopup.ListPopupListener {
    public final FeedbackActivity activity;

    public FeedbackTypeListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, String text) {
        // map the list position to the feedback problem type
        switch (position) {
            // Positions 0 to 2 become codes 1 to 3; any other position, say 4, falls to code 9.
            case 0:
                activity.problemType = 1;
                break;
            case 1:
                activity.problemType = 2;
                break;
            case 2:
                activity.problemType = 3;
                break;
            default:
                activity.problemType = 9;
        }
        activity.problemText.setText(text);
    }
}
