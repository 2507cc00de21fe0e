/*
 * Stand-in for the clip engine's com.media.editor.producer.EffectProcessor (not served: a GPU renderer). It
 * can't draw effects: start() writes the source video to the output over MediaBase's plain runner (a re-mux,
 * on a worker thread) and reports progress, end or error to the listener. Quality, bitrate and the filters'
 * parameters are kept.
 */
package com.media.editor.producer;

import android.content.Context;

import com.zalsaza.mediarecord.MediaBase;

import java.util.HashMap;
import java.util.Map;

import media.process.MediaListener;
import media.process.MediaProcessor;

public class EffectProcessor extends MediaProcessor {
    private final MediaBase runner = new MediaBase();
    private final Filter filter = new Filter();
    private final String srcPath;
    private final String destPath;
    public int quality;
    public float bitrate;

    public EffectProcessor(Context context, String srcPath, String destPath, Object audio) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setBitrate(float bitrate) {
        this.bitrate = bitrate;
    }

    public Filter createFilter() {
        return filter;
    }

    public void setListener(MediaListener listener) {
        runner.setMediaListener(listener);
    }

    public void start() {
        String command = "ffmpeg -y -i \"" + srcPath + "\" \"" + destPath + "\"";
        new Thread(() -> runner.executeCmd(command), "EffectProcessor").start();
    }

    @Override
    public void release() {
        runner.release();
        super.release();
    }

    /** The effect filters of the processor: ids handed out, each filter's parameters kept. */
    public static class Filter {
        private final Map<Integer, Map<Integer, Object>> params = new HashMap<>();
        private int nextId;

        public int addFilter(int type, String group) {
            int id = nextId++;
            params.put(id, new HashMap<Integer, Object>());
            return id;
        }

        public void updateParams(int id, Map<Integer, Object> values) {
            Map<Integer, Object> kept = params.get(id);
            if (kept != null) {
                kept.putAll(values);
            }
        }
    }
}
