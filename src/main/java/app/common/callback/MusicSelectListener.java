package app.common.callback;

import com.bi.baseapi.music.service.MusicStoreInfoData;

/**
 * Receives the chosen track along with its source, playback progress and duration.
 */
public interface MusicSelectListener {

    void onMusicSelected(MusicStoreInfoData musicStoreInfoData, int musicFrom);

    void onMusicProgress(MusicStoreInfoData musicStoreInfoData, int musicFrom, int playProgress, int musicDuration);
}
