package com.bi.baseapi.statistics;

import android.content.Context;

import java.util.HashMap;

/**
 * The statistics service looked up through ServiceLocator (implemented by StatisticsReporter).
 */
public interface IStatisticsService {

    void logEventWithMap(String eventKey, String eventLabel, HashMap<String, String> paramsMap);

    void onPause(Context context);

    void onEvent(String key);

    void onEvent(String key, String event);

    void onResume(Context context);

    /**
     * The music picked in the music store, with the page it was picked from.
     */
    default void collectMusicInfo(String fromSource, long musicId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", fromSource);
        params.put("musicId", String.valueOf(musicId));
        logEventWithMap("MusicCollect", String.valueOf(musicId), params);
    }

    /**
     * The music the user goes on to use.
     */
    default void reportUserMusic(long musicId) {
        onEvent("MusicUse", String.valueOf(musicId));
    }
}
