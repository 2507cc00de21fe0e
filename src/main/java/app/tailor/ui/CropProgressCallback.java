/*
 * Bridges media-processing callbacks into an RxJava emitter: progress values become onNext and the
 * end becomes onComplete. Both error callbacks end the stream with a Throwable whose message is a
 * JSON map.
 */
package app.tailor.ui;

import app.common.GsonUtils;

import media.process.MediaListener;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Map;

public class CropProgressCallback implements MediaListener {
    private final ObservableEmitter emitter;
    private final TaskSubscriber task;


    public CropProgressCallback(TaskSubscriber subscriber, ObservableEmitter emitter) {
        this.task = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onError(int errorCode, String message) {
        // The map has type, msg and error keys; error "0" marks this callback, and
        // VideoCropper.CropObserver routes it to onSuccess.
        Map<String, String> param = new HashMap<>();
        param.put("type", String.valueOf(errorCode));
        param.put("msg", message);
        param.put("error", "0");
        emitter.onError(new Throwable(GsonUtils.toJson(param)));


    }

    @Override
    public void onExtraInfo(int errorCode, String errorSubCode) {
        Map<String, String> param = new HashMap<>();
        // Same map as onError but with error "1", which CropObserver routes to onFailure;
        // emitter.onError ends the stream either way.
        param.put("type", String.valueOf(errorCode));
        param.put("msg", errorSubCode);
        param.put("error", "1");
        emitter.onError(new Throwable(GsonUtils.toJson(param)));
    }

    @Override
    public void onProgress(float progress) {
        emitter.onNext(progress);
    }

    @Override
    public void onEnd() {
        emitter.onComplete();
    }
}
