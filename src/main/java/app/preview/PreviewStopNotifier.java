/*
 * Adapts the player's stop callback to the fragment's listeners. Each stop calls onStop2 on every
 * PlayerEventListener that getListeners returns, in iteration order.
 */
package app.preview;

import com.yy.bi.videoeditor.BaseVideoPreviewFragment;

import app.camera.player.listener.OnStopListener;
import media.edit.callback.PlayerEventListener;

public class PreviewStopNotifier implements OnStopListener {
    public final BaseVideoPreviewFragment fragment;

    public PreviewStopNotifier(BaseVideoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStop() {
        for (PlayerEventListener listener : BaseVideoPreviewFragment.getListeners(fragment)) {
            listener.onStop2();
        }
    }
}
