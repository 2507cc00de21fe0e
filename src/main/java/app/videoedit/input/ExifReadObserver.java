/*
 * Receives the result of an asynchronous EXIF read for an image input and writes any record it
 * gets next to the given file. Completion and error both end in the same forward call on the
 * owning handler, so a failed read never stops the task chain. onSubscribe keeps no disposable.
 */
package app.videoedit.input;

import app.media2.ImageExifUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import log.util.KLog;

public class ExifReadObserver implements Observer<ImageExifUtils.ExifInfo> {
    public final ImageTaskHandler owner;
    public final ImageInputComponent2 component;
    public final File file;
    public final TaskCallback callback;

    public ExifReadObserver(ImageTaskHandler handler, ImageInputComponent2 component, File file, TaskCallback callback) {
        owner = handler;
        this.component = component;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(ImageExifUtils.ExifInfo exifInfo) {
        if (exifInfo != null) {
            // The record goes into the file's own directory, named as the file name plus .exif,
            // along with the component bean's path.
            ImageExifUtils.getInstance().writeExifRecord(exifInfo, component.getBean().path, file.getParent(), file.getName() + ".exif");
        }
    }

    @Override
    public void onError(Throwable t) {
        KLog.errorWithCause("InputImageHandler", "asyncReadExifWithPath fail", t, new Object[0]);
        owner.forward(component, callback);
    }

    @Override
    public void onComplete() {
        owner.forward(component, callback);
    }
}
