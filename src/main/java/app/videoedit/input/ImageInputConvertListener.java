/*
 * Completion listener for the FFmpeg image-to-video job started by ImageInputHandler.convertImage.
 * On end or error it posts to the handler's main-looper Handler and releases and clears the shared
 * mediaEditor. It then either copies the temporary video from sourcePath to outputFile or reports
 * a VideoEditException through the callback. Here sourcePath is the temporary mp4, not the picked
 * image.
 */
package app.videoedit.input;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;

import media.process.MediaListener;

import java.io.File;

public class ImageInputConvertListener implements MediaListener {
    public final VideoInputComponent component;
    public final InputBean bean;
    public final String sourcePath;
    public final File outputFile;
    public final TaskCallback callback;
    public final ImageInputHandler owner;

    public ImageInputConvertListener(ImageInputHandler handler, TaskCallback callback, VideoInputComponent component, InputBean bean, String sourcePath, File outputFile) {
        this.owner = handler;
        this.callback = callback;
        this.component = component;
        this.bean = bean;
        this.sourcePath = sourcePath;
        this.outputFile = outputFile;
    }

    @Override
    public void onEnd() {
        // Posting to the owner's main-looper handler makes the release and the copy run on the
        // main thread.
        this.owner.handler.post(() -> {
            if (this.owner.mediaEditor != null) {
                this.owner.mediaEditor.release();
                this.owner.mediaEditor = null;
            }
            // copyVideo forwards the component on success and reports a copy error otherwise.
            this.owner.copyVideo(this.component, this.callback, this.bean, this.sourcePath, this.outputFile);
        });
    }

    @Override
    public void onProgress(float v) {
    }

    @Override
    public void onWarning(int i, String s) {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        final String msg = errorMsg;
        this.owner.handler.post(() -> {
            // The editor's last command is read before the release below clears the editor.
            // Otherwise the message could not include it.
            callback.onError(component, new VideoEditException("handleImageType(" + errorCode + ")," + msg, "failed to convert image to video:" + (owner.mediaEditor != null ? owner.mediaEditor.getLastCommand() : "")));
            if (owner.mediaEditor != null) {
                owner.mediaEditor.release();
                owner.mediaEditor = null;
            }
        });

    }
}
