/*
 * Stand-in for the record SDK's filter wrapper (not served: a GPU renderer), as NewVideoRecord.getFilterWrapper()
 * hands it out. It can't draw: it hands out filter ids, keeps each filter's configuration and the voice-change mode,
 * and reports a filter ready at once.
 */
package com.zalsaza.api.videorecord;

import java.util.HashMap;
import java.util.Map;

public class FilterWrapper {
    private final Map<Integer, Map<Integer, Object>> conf = new HashMap<>();
    private int nextId;
    private int voiceChangeMode;

    public int addFilter(int type, String group) {
        int id = nextId++;
        conf.put(id, new HashMap<Integer, Object>());
        return id;
    }

    public void updateFilterConf(int id, Map<Integer, Object> options) {
        Map<Integer, Object> kept = conf.get(id);
        if (kept != null) {
            kept.putAll(options);
        }
    }

    public void setVoiceChangeMode(int mode) {
        voiceChangeMode = mode;
    }

    public void prepareFilter(int id, Runnable onReady) {
        if (onReady != null) {
            onReady.run();
        }
    }
}
