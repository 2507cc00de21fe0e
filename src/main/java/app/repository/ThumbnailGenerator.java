/*
 * Produces a JPEG thumbnail for a video file as an RxJava source. On subscribe it asks
 * ImageFilesKt for a cover bitmap using the time and size options, and asks supplierByVideo if
 * that yields null. It then writes the bitmap to outputPath. Subscribers get outputPath once,
 * followed by completion, or a single error when no bitmap comes back or the write fails.
 */
package app.repository;

import android.graphics.Bitmap;

import com.ai.fly.repository.VideoRepositoryImpl;

import app.common.ImageFilesKt;

import app.config2.BitmapFileWriter;

import java.io.File;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ThumbnailGenerator implements ObservableOnSubscribe<String> {
    public final VideoRepositoryImpl repository;
    public final String videoPath;
    public final String outputPath;
    public final String timeOption;
    public final String sizeOption;

    public ThumbnailGenerator(VideoRepositoryImpl repository, String videoPath, String timeOption, String sizeOption, String outputPath) {
        this.repository = repository;
        this.videoPath = videoPath;
        this.timeOption = timeOption;
        this.sizeOption = sizeOption;
        this.outputPath = outputPath;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // Falls back to a frame taken from the video itself when no cover is available
        Bitmap bitmap = ImageFilesKt.getCoverSupplier(new File(videoPath), timeOption, sizeOption).get();
        // Only a null from the first supplier triggers the second attempt; a non-null bitmap skips
        // it entirely.
        if (bitmap == null) {
            bitmap = ImageFilesKt.supplierByVideo(new File(videoPath)).get();
        }
        if (bitmap == null) {
            emitter.onError(new Exception("get thumbnail from " + videoPath + " null"));
        } else {
            // Quality 98 is on the JPEG scale of 0 to 100, and onNext is reached only after
            // BitmapFileWriter.save reports true.
            if (BitmapFileWriter.save(bitmap, outputPath, Bitmap.CompressFormat.JPEG, 98)) {
                emitter.onNext(outputPath);
                emitter.onComplete();
            } else {
                emitter.onError(new Exception("save thumbnail from " + videoPath + " null"));
            }
        }
    }
}
