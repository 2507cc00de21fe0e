/*
 * Receives the Boolean from a save-to-album copy and reports it to a ResultCallback: code 0 with a
 * failure message, or code 1 after the saved file is sent to the media scanner.
 */
package app.files;

import android.content.Context;

import app.concurrent.ThreadUtils;
import vfly.request.ResultCallback;

import java.io.File;

public final class SaveCallback implements ThreadUtils.Consumer<Boolean> {

    public Context context;
    public File file;
    public ResultCallback listener;

    @Override
    public void accept(Boolean res) {
        // A null Boolean would throw when it is unboxed; all three fields must be set before
        // accept runs.
        if (!res) {
            listener.onResult(0, "保存失败，请检查是否有SD卡");
        } else {
            // The media scan runs before the success callback, so the file has already been
            // announced to the system when onResult(1) is called.
            FileUtils.scanMediaFile(context, file);
            listener.onResult(1, "已保存到相册");
        }
    }
}
