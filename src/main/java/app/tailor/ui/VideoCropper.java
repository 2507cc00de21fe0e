/*
 * Builds ffmpeg command strings for trimming and cropping, runs them through one FfmpegExecutor,
 * and relays progress and results to a CropListener. Each job subscribes a CropObserver, whose
 * onSubscribe keeps the latest Disposable so that cancel can stop it. cancel and destroy also stop
 * the executor, and destroy releases it. Error Throwables carry a JSON map that the observer
 * parses into onSuccess or onFailure calls.
 */
package app.tailor.ui;

import android.graphics.Rect;
import android.util.Log;

import app.common.GsonUtils;

import com.google.common.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoCropper {

    /**
     * Shared by every job; each subscription replaces its media listener.
     */
    private FfmpegExecutor executor = new FfmpegExecutor();
    /**
     * Subscription of the most recent job; starting another job disposes this one if it is still
     * live.
     */
    private Disposable disposable;
    private CropListener listener;

    public VideoCropper() {
    }

    public void destroy() {
        cancel();
        executor.release();
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    public CropListener getListener() {
        return listener;
    }



    /**
     * outputPath must contain a dot: with none, lastIndexOf gives -1 and substring throws.
     */
    public void trimAndCrop(String inputPath, float begin, float duration,
                            Rect rect, int targetWidth, int targetHeight, int bitrate, String outputPath) {
        int lastDotIndex = outputPath.lastIndexOf(".");
        String ext = outputPath.substring(lastDotIndex);
        // The temporary name keeps the extension after the marker, e.g. "/v/out.mp4" gives
        // "/v/out_temp_.mp4".
        String tempOutputPath = outputPath.substring(0, lastDotIndex) + "_temp_" +ext;
        // Locale.US keeps a dot as the decimal separator in the %f values, e.g. begin 1.5 becomes
        // 1.500000; -c copy copies the streams into the temporary file.
        String trimCommand = String.format(Locale.US,
                "ffmpeg -ss %f -i \"%s\" -t %f -preset ultrafast "
                        + "-r 30 -b:v %d -strict 2 -bf 0 -c copy -y \"%s\"",
                begin, inputPath, duration, bitrate, tempOutputPath);

        // The crop filter takes width:height:left:top, e.g. a Rect from (10,20) to (330,500) gives
        // crop=320:480:10:20, and the result is then scaled to the target size.
        String cropCommand = String.format(Locale.US,
                "ffmpeg -i \"%s\" -vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -preset ultrafast -max_muxing_queue_size 9999 -y \"%s\"",
                tempOutputPath,
                rect.width(),
                rect.height(),
                rect.left,
                rect.top,
                targetWidth,
                targetHeight,
                outputPath);
        Log.e("MyVideoCropper", "crop: " + cropCommand);

        Observable<Float> trimObservable = executor.toObservable(trimCommand);
        Observable<Float> cropObservable = executor.toObservable(cropCommand);

        // concatWith subscribes to the crop stage only after the trim stage completes, so the two
        // never use the executor at once; an error in trim ends the chain before crop runs.
        trimObservable.concatWith(cropObservable).subscribe(new CropStepSubscriber(this, tempOutputPath));


    }



    /**
     * Crops and scales in one pass, re-encoding at 30 fps with the given bitrate.
     */
    public void crop(String inputPath, Rect rect, int targetWidth, int targetHeight, int bitrate, String outputPath) {
        String cropCommand = String.format(Locale.US,
                "ffmpeg -i \"%s\" -vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\""
                        + " -r 30 -bf 0 -preset ultrafast -b:v %d -strict 2 -y \"%s\"",
                inputPath,
                rect.width(),
                rect.height(),
                rect.left,
                rect.top,
                targetWidth,
                targetHeight,
                bitrate,
                outputPath);
        Log.e("MyVideoCropper", "crop: " + cropCommand);
        executor.toObservable(cropCommand).subscribe(new CropObserver());
    }


    /**
     * The start and end values are written unchanged into -ss and -t as integers.
     */
    public void trim(String inputPath, int startTimeMsInclusive, int endTimeMsExclusive, int bitrate, String targetFile) {
        String trimCommand = String.format(Locale.US,
                "ffmpeg -i \"%s\" -ss %d -t %d -r 30 -preset ultrafast -b:v %d -bf 0 -strict 2 -y \"%s\"",
                inputPath, startTimeMsInclusive, endTimeMsExclusive, bitrate, targetFile);
        Log.e("MyVideoCropper", "crop: " + trimCommand);


        executor.toObservable(trimCommand).subscribe(new CropObserver());
    }


    /**
     * Disposing first stops callbacks from reaching the listener; the executor is then asked to
     * cancel.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        executor.cancel();
    }

    public interface CropListener {
        void onFinish();

        void onSuccess(int type, String msg);

        void onFailure(int type, String msg);

        void onProgress(float progress);

    }

    class CropObserver implements Observer {

        @Override
        public void onSubscribe(Disposable d) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = d;
        }

        @Override
        public void onNext(Object o) {
            if (listener != null) {
                listener.onProgress((float) o);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (listener != null) {
                // The message is the JSON map built by CropProgressCallback, with type, msg and
                // error keys.
                Map<String, String> param = GsonUtils.fromJson(e.getMessage(), new TypeToken<HashMap<String, String>>() {
                }.getType());
                // error "0" goes to onSuccess and any other value to onFailure; type is parsed as
                // an int.
                boolean success = param.get("error").equals("0");
                int type = Integer.parseInt(param.get("type"));
                String msg = param.get("msg");
                if (success) {
                    listener.onSuccess(type, msg);
                } else {
                    listener.onFailure(type, msg);
                }
            }
        }

        @Override
        public void onComplete() {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

}
