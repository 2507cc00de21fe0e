/*
 * Receives the result of beat detection for a music file. On success it writes the beat times as
 * JSON to musicPath through the owning handler and then forwards the component to the next step,
 * and the error path forwards it as well.
 */
package app.videoedit.input;

import app.audio.rhythm.RhythmAnalyzer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import log.util.KLog;

import org.jetbrains.annotations.NotNull;

public class RhythmDivideCallback implements RhythmAnalyzer.RhythmListener {

    /**
     * Handler that writes the JSON file and forwards the component; musicPath is the outputPath
     * passed in, the file the beats are written to.
     */
    public final MusicInputHandler owner;
    public final String musicPath;
    public final MusicInputComponent musicComponent;
    public final TaskCallback callback;

    public RhythmDivideCallback(MusicInputHandler musicInputHandler, String outputPath, MusicInputComponent component, TaskCallback callback) {
        super();
        this.owner = musicInputHandler;
        this.musicPath = outputPath;
        this.musicComponent = component;
        this.callback = callback;

    }

    @Override
    public void onBeatsFound(@NotNull ArrayList<Float> list) {
        JSONObject object = new JSONObject();
        try {
            // For beats [0.5, 1.25] the file gets {"segments":[0.5,1.25]}. If building the JSON
            // throws, only the stack trace is printed and forward is not called.
            object.put("segments", new JSONArray(list));
            owner.writeJson(object, musicPath);
            owner.forward(musicComponent, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NotNull String s) {
        // The error is logged and the component is passed on without writing segments.
        KLog.fatal("InputMusicHandler", "divideAudioByRhythm fail", s);
        owner.forward(musicComponent, callback);
    }
}
