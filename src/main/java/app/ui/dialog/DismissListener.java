/*
 * On click, closes the dialog without calling the player it was built with.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import com.ai.fly.biz.video.SimpleVideoPlayer;

public class DismissListener implements DialogInterface.OnClickListener {
    public final SimpleVideoPlayer player;

    public DismissListener(SimpleVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
