/*
 * Click listener for a local music row's action button. A click hands the row's data to the
 * adapter's static chooseMusicOf, which then clips the track or returns it whole.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import com.app.ui.util.SingleClickListener;

public class ChooseMusicClickListener extends SingleClickListener {

    public final MusicStoreLocalMusicAdapter adapter;
    public final MusicStoreInfoData data;

    public ChooseMusicClickListener(MusicStoreLocalMusicAdapter adapter, MusicStoreInfoData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        MusicStoreLocalMusicAdapter.chooseMusicOf(adapter, data);
    }

    @Override
    public void onReset() {

    }
}
