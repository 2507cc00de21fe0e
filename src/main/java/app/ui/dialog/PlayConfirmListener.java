/*
 * On click, closes the dialog and then starts playback through the player it was built with.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import com.ai.fly.biz.video.SimpleVideoPlayer;

public class PlayConfirmListener implements DialogInterface.OnClickListener {

    public final SimpleVideoPlayer player;

    public PlayConfirmListener(SimpleVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        player.startPlayLogic();
    }
}
