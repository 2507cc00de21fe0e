/*
 * Observer for the two-stage trim-then-crop chain; it deletes the temporary trimmed file once both
 * stages complete.
 */
package app.tailor.ui;

import app.config2.BitmapFileWriter;

public class CropStepSubscriber extends VideoCropper.CropObserver {

    private final String tempPath;
    private final VideoCropper cropper;

    public CropStepSubscriber(VideoCropper cropper, String tempPath) {
        // The qualified super call binds the inner CropObserver to this cropper, so inherited
        // callbacks use its listener and disposable.
        cropper.super();
        this.cropper = cropper;
        this.tempPath = tempPath;
    }

    @Override
    public void onComplete() {
        BitmapFileWriter.deleteFile(tempPath);
        super.onComplete();
    }

    @Override
    public void onNext(Object object) {
        if (cropper.getListener() != null) {
            // Each progress value is halved before it reaches the listener, e.g. 80 is reported as
            // 40.
            cropper.getListener().onProgress((Float) object / 2);
        }
    }
}
