/*
 * Collects game-data events from the effect event manager into the edit fragment's effect
 * parameter map, keyed by the effect id as text; every other event id is ignored.
 */
package app.preview;

import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.yy.bi.videoeditor.orangefilter.OFEventCallback;

public class GameDataCallback implements OFEventCallBackManager.EffectListener {
    public final VideoEditFragment fragment;

    public GameDataCallback(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEffectEvent(int filterEffectId, int id, String eventJson) {
        if (id == OFEventCallback.OFEventCallBack_OF_GAME_DATA) {
            // The id becomes a string key through concatenation, e.g. effect 7 is stored under
            // "7".
            VideoEditFragment.accessEffectParams(fragment).put("" + filterEffectId, eventJson);
        }
    }
}
