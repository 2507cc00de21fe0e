/*
 * Turns text into a WAV file through one shared Android TextToSpeech engine, which is created on
 * first use. convertText records the callback and then emits whether the engine is ready. It emits
 * at once if initialization has finished, later through a queued emitter if initialization is
 * still running, or from the init listener of a newly built engine. The subscriber runs on an io
 * thread and calls synthesizeSpeech. That sets pitch, rate and volume, writes to a temp file and
 * leaves the result to a TtsFileListener.
 */
package app.media2;

import android.annotation.SuppressLint;
import android.speech.tts.TextToSpeech;

import com.yy.mobile.config.BasicConfig;

import app.util.StringUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import log.util.KLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TtsSynthesizer {
    public interface SynthesisCallback {
        void onSuccess(String path);

        void onError(String msg);
    }

    public static TextToSpeech engine;
    /**
     * Turns false only when neither the default locale nor Locale.US is available, and nothing
     * sets it back to true.
     */
    public static boolean ready = true;

    private static boolean initDone;
    /**
     * Both are guarded by the initWaiters lock; emitters added before init completes receive the
     * ready value when it does.
     */
    private static final List<ObservableEmitter<Boolean>> initWaiters = new ArrayList<>();

    /**
     * Read when synthesis actually runs, so a later convertText call replaces the callback for any
     * request still waiting on init.
     */
    public static SynthesisCallback pendingCallback;

    public static SynthesisCallback getPendingCallback() {
        return pendingCallback;
    }

    public static void synthesizeWav(String text, SynthesisCallback callback, float volume, float pitch, float speed) {
        try {
            String utteranceId = String.valueOf(System.currentTimeMillis());
            // The millisecond time serves as both the utterance id and the temp file prefix.
            File outputFile = File.createTempFile(utteranceId, ".wav");
            // The engine keeps a single listener, so each call replaces it. Only the latest call's
            // utterance reaches its callback with its file.
            engine.setOnUtteranceProgressListener(new TtsFileListener(callback, outputFile, utteranceId));

            HashMap<String, String> myHashRender = new HashMap<>();

            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(volume));
            engine.setPitch(pitch);
            // Pitch and rate are set on the shared engine and stay in effect for later calls.
            engine.setSpeechRate(speed);

            final int status = engine.synthesizeToFile(text, myHashRender, outputFile.getAbsolutePath());
            // Success here only means the request was queued; the file path arrives later through
            // the listener's onDone.
            if (status != TextToSpeech.SUCCESS && callback != null) {
                callback.onError("synthesizeToFile fail : " + status);
            }
        } catch (IOException ins) {
            // A failure to create the temp file is logged and reported to the callback.
            KLog.errorWithCause("OrangeFilterUtil", "wavWithText fail msg: ", ins);
            if (callback != null) {
                callback.onError("createTempFile fail : " + ins.getMessage());
            }
        }
    }

    public static void synthesizeSpeech(String text, SynthesisCallback callback, float volume, float pitch, float speed) {
        synthesizeWav(text, callback, volume, pitch, speed);
    }


    @SuppressLint("CheckResult")
    public static void convertText(final String text, final float volume, final float pitch, final float speed, final SynthesisCallback callback) {
        // Blank text is logged and dropped without calling the callback.
        if (StringUtils2.isBlank(text)) {
            KLog.error("OrangeFilterUtil", "wavWithText fail msg: input txt empty");
            return;
        } else {
            pendingCallback = callback;
            Observable.<Boolean>create(emitter -> {
                if (engine != null) {
                    synchronized (initWaiters) {
                        // While init is still running, this emitter is parked and the lambda
                        // returns without emitting; the init listener's loop gives it the value.
                        if (!initDone) {
                            initWaiters.add(emitter);
                            return;
                        }
                    }
                    emitter.onNext(ready);
                } else {
                    engine = new TextToSpeech(BasicConfig.getInstance().getAppContext(), status -> {
                        if (status == TextToSpeech.SUCCESS) {
                            // Falls back to US English when the default locale is unsupported; if
                            // that also fails, ready becomes false.
                            int langStatus = engine.setLanguage(Locale.getDefault());
                            if (langStatus != TextToSpeech.LANG_COUNTRY_AVAILABLE
                                    && langStatus != TextToSpeech.LANG_AVAILABLE) {
                                langStatus = engine.setLanguage(Locale.US);
                                if (langStatus != TextToSpeech.LANG_COUNTRY_AVAILABLE
                                        && langStatus != TextToSpeech.LANG_AVAILABLE) {
                                    ready = false;
                                }
                            }
                        }
                        emitter.onNext(ready);
                        // initDone is set under the same lock as the queue, so each emitter is
                        // either queued before the flush or sees initDone and emits directly.
                        synchronized (initWaiters) {
                            initDone = true;
                            for (ObservableEmitter<Boolean> waiter : initWaiters) {
                                waiter.onNext(ready);
                            }
                            initWaiters.clear();
                        }
                    });
                }
            }).observeOn(Schedulers.io())
                    .subscribe(isStart -> {
                        // When the engine is not ready, no synthesis runs and the callback is
                        // never called.
                        if (isStart) {
                            try {
                                synthesizeSpeech(text, getPendingCallback(), volume, pitch, speed);
                            } catch (Exception ins) {
                                KLog.errorWithCause("OrangeFilterUtil", "wavWithText fail msg: ", ins);
                            }
                        }
                    });
        }
    }
}
