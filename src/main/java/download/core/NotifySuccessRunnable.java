/*
 * Calls onSuccess on the listener given at construction. The path is passed as the URL and message
 * as the listener's filePath argument.
 */
package download.core;

import com.dralavo.commonutil.fileloader.FileLoader;

public class NotifySuccessRunnable implements Runnable {

    public final String path;
    public final String message;
    public final FileLoader loader;
    public final DownloadListener listener;

    public NotifySuccessRunnable(FileLoader loader, DownloadListener listener, String path, String message) {
        this.loader = loader;
        this.listener = listener;
        this.path = path;
        this.message = message;
    }

    @Override
    public void run() {
        listener.onSuccess(path, message);
    }
}
