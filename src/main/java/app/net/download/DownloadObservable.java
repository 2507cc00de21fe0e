/*
 * Writes a response body to filePath when subscribed, running synchronously on the subscribing
 * thread. The body is wrapped in ProgressResponseBody, so every read reports progress to callback.
 * Data goes to a ".temp" file that is renamed to filePath once the copy ends. The wrapped body is
 * then emitted once and the stream completes, unless disposed. Errors go to onError while
 * subscribed.
 */
package app.net.download;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.CompositeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class DownloadObservable extends Observable<ProgressResponseBody> {
    public ResponseBody body;
    public String filePath;
    public DownloadCallback<?> callback;

    public DownloadObservable(final String filePath, final ResponseBody body, final DownloadCallback<?> callback) {
        this.filePath = filePath;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void subscribeActual(Observer<? super ProgressResponseBody> observer) {
        // Disposing only sets a flag that is checked after the copy; the read loop itself runs to
        // the end of the stream.
        DownloadDisposable disposable = new DownloadDisposable();
        observer.onSubscribe(disposable);

        // set once onComplete is reached; failures after that go to the global error handler
        boolean completing = false;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        // Reading through this wrapper, via byteStream and its CountingSource, is what drives the
        // progress callbacks.
        ProgressResponseBody responseBody = new ProgressResponseBody(body, callback);

        try {
            try {
                // Writing to a sibling temp file means filePath appears only after a full copy;
                // for example, "/a/b.apk" is written as "/a/b.apk.temp".
                File dest = new File(filePath + ".temp");
                inputStream = responseBody.byteStream();
                // Runs when the parent is missing or is not a directory: a file at that path is
                // deleted, then mkdirs must succeed. For a path with no parent, getParentFile is
                // null and the resulting exception goes to onError.
                if (!dest.getParentFile().exists() || dest.getParentFile().exists() && !dest.getParentFile().isDirectory()) {
                    if (dest.getParentFile().exists()) {
                        dest.getParentFile().delete();
                    }
                    if (!dest.getParentFile().mkdirs()) {
                        throw new Exception("make dir file fail");
                    }
                }
                if (dest.exists()) {
                    dest.delete();
                }

                // Copies in 2048-byte chunks, and each chunk read reports progress.
                byte[] buffer = new byte[2048];
                int len;
                outputStream = new FileOutputStream(dest);
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();

                // An existing target is deleted first because File.renameTo behaviour with an
                // existing destination is platform-dependent.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                if (!dest.renameTo(file)) {
                    throw new Exception("rename file fail");
                }
            } finally {
                // The nested finally closes the output stream even if closing the input throws.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }

            // onNext and onComplete are each sent only while not disposed, so a dispose between
            // them skips onComplete.
            if (!disposable.isDisposed()) {
                observer.onNext(responseBody);
            }
            if (disposable.isDisposed()) {
                return;
            }
            completing = true;
            observer.onComplete();
        } catch (Exception exception) {
            // Fatal errors such as VirtualMachineError are rethrown instead of being delivered.
            io.reactivex.exceptions.Exceptions.throwIfFatal(exception);
            if (completing) {
                io.reactivex.plugins.RxJavaPlugins.onError(exception);
            } else if (!disposable.isDisposed()) {
                // If disposed, the error is dropped; if onError itself throws, both throwables go
                // to RxJavaPlugins in a CompositeException.
                try {
                    observer.onError(exception);
                } catch (Throwable inner) {
                    io.reactivex.exceptions.Exceptions.throwIfFatal(inner);
                    CompositeException composite = new CompositeException(exception, inner);
                    io.reactivex.plugins.RxJavaPlugins.onError(composite);
                }
            }
        }
    }

    /**
     * volatile lets a dispose made on another thread be seen by the thread running the copy.
     */
    private static final class DownloadDisposable implements Disposable {
        public volatile boolean disposed;

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

}
