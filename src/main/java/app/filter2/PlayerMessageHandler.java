/*
 * Runs player commands on the looper it is given, choosing the command by msg.what. Codes 1–6 and
 * 8 act on the core's player: set the path, start, pause, stop, seek, set speed and set looping.
 * Each skips the player call when no player exists. Code 7 updates the texture and reports only
 * the first rendered frame. Any other code refreshes the core's filter callback and category from
 * FilterManager.
 */
package app.filter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.video.filter.common.FilterGroups;

public class PlayerMessageHandler extends Handler {

    public final PlayerCore core;

    public PlayerMessageHandler(PlayerCore core, Looper looper, Handler.Callback callback) {
        super(looper, callback);
        this.core = core;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The core is reset before the new path, taken from msg.obj as a String, is
                // applied. The render handler is then attached to the player.
                core.reset();
                if (PlayerCore.getPlayer(core) != null) {
                    PlayerCore.getPlayer(core).setVideoPath((String) msg.obj);
                    PlayerCore.getPlayer(core).setRenderMSGHandle(core.renderMsgHandler);
                }
                break;
            case 2:
                if (PlayerCore.getPlayer(core) != null)
                    PlayerCore.getPlayer(core).start();
                break;
            case 3:
                if (PlayerCore.getPlayer(core) != null)
                    PlayerCore.getPlayer(core).pause();
                break;
            case 4:
                if (PlayerCore.getPlayer(core) != null)
                    PlayerCore.getPlayer(core).stopPlayback();
                // Clearing the flag means the first frame after a stop is reported again.
                core.frameRendered = false;
                break;
            case 5:
                if (PlayerCore.getPlayer(core) != null)
                    PlayerCore.getPlayer(core).seekTo((int) msg.obj);
                break;
            case 6:
                if (PlayerCore.getPlayer(core) != null)
                    PlayerCore.getPlayer(core).setPlaybackSpeed((float) msg.obj);
                break;
            case 7:
                // The texture is updated on every frame message. msg.arg1 and msg.arg2 are passed
                // to onFirstFrame only while frameRendered is false.
                PlayerCore.getRenderer(this.core).updateTexImage();
                // only the first rendered frame is reported
                if (!core.frameRendered) {
                    ((FrameRenderer) PlayerCore.getTexRender(core)).onFirstFrame(msg.arg1, msg.arg2);
                }
                core.frameRendered = true;
                break;
            case 8:
                if (PlayerCore.getPlayer(core) != null)
                    PlayerCore.getPlayer(core).setAutoLoop((boolean) msg.obj);
                break;
            default:
                FilterGroups.FilterResult result = FilterManager.getInstance().getFilterGroup(core.filterGroup);
                // The filter group named by core.filterGroup is looked up, and its callback and
                // category replace the core's current ones.
                core.setFilterCallback(result.callback);
                core.filterCategory = result.category;
                break;

        }
    }
}
