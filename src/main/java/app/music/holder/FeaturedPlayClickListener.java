/*
 * Handles a featured track's play button, which finds its track under a dedicated tag key rather
 * than the plain view tag. A playing track, or one with a local file, is toggled directly; the
 * second argument is true only when the file is missing. A stopped track without a file must pass
 * the network check first and is then toggled with true.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;
import com.bi.musicstore.music.ui.MusicFeaturedAdapter;
import com.yy.mobile.util.FileUtil;

import com.app.ui.util.NoDoubleClickListener;

public class FeaturedPlayClickListener extends NoDoubleClickListener {

    public final MusicFeaturedAdapter adapter;

    public FeaturedPlayClickListener(MusicFeaturedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNoDoubleClick(View v) {
        MusicStoreInfoData tag = (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
        if (tag == null) {
            return;
        }
        if (tag.playState == IMusicStoreClient.PlayState.PLAY
                || FileUtil.isFileExist(tag.musicPath)) {
            //播放音乐
            adapter.togglePlay(tag, !FileUtil.isFileExist(tag.musicPath));
        } else {
            if (!adapter.checkNetwork()) {
                return;
            }
            adapter.togglePlay(tag, true);
        }
    }

    @Override
    public void onRelease() {

    }
}
