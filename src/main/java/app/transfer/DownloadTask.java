/*
 * Downloads one URL to a file on a worker thread. It streams the response into savePath plus .temp
 * through an 8 KB buffer and reports each rise in whole percent through the inherited notify
 * methods. When the loop ends uncancelled, it renames the temporary file to savePath and reports
 * success. The finally block closes the body and streams, then has the manager drop the task and
 * start the next queued one.
 */
package app.transfer;

import android.os.Handler;

import com.ai.fly.R;

import download.resources.StringResolver;

import app.util.FileUtils;
import app.util.LongParser;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends FileTask {

    public String url;
    public String savePath;

    public DownloadTask(final OkHttpClient client,
                        final DownloadManager manager,
                        final Handler handler,
                        final String savePath,
                        final String url,
                        final boolean postToHandler,
                        DownloadListener listener) {
        // The url doubles as the task key, so the manager tracks and reports downloads by url.
        super(client, manager, handler, url, postToHandler, listener);
        this.savePath = savePath;
        this.url = url;
    }

    public final void removeFile(File file) {
        FileUtils.deleteRecursively(file);
    }

    public void download(String savePath,
                         String url) {

        // Data goes to a temporary file first and is renamed once complete
        File file = new File(savePath + ".temp");
        // Clears any leftover temporary file or folder from an earlier run before writing.
        removeFile(file);

        // Reported before the request is made, so listeners hear of the start even if the
        // connection then fails.
        notifyStart(url);

        Response response = null;
        InputStream mInputStream = null;
        FileOutputStream mFos = null;

        try {
            Request request = new Request.Builder().url(url).build();

            response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long fileSize = 0;
                // If Content-Length is absent or cannot be parsed, the total is -1 and no progress is reported.
                long totalSize = LongParser.parseLongOrDefault(response.header("Content-Length", "-1"), -1);

                int percent = 0;
                int lastPercent = 0;
                mInputStream = response.body().byteStream();
                mFos = new FileOutputStream(file);
                byte[] temp = new byte[8 * 1024];
                int len;
                while ((len = mInputStream.read(temp)) > 0) {
                    mFos.write(temp, 0, len);
                    fileSize += len;

                    // Whole percent, truncated. With a totalSize of 200,000, three 8,192-byte
                    // reads give 24,576 bytes, which is 12.
                    percent = (int) (1.0f * (fileSize) / totalSize * 100);
                    // The guard drops the value when the length is unknown (-1) or zero. Only an
                    // increase is reported, so listeners get at most one event per percentage
                    // point.
                    if (totalSize > 0 && percent > lastPercent) {
                        progress = percent;
                        lastPercent = percent;
                        notifyProgress(url, percent);
                    }

                    // Checked after each chunk is written. The partial temporary file is deleted,
                    // and neither success nor failure is reported.
                    if (cancelled) {
                        removeFile(file);
                        break;
                    }
                }

                if (!cancelled) {
                    File destFile = new File(savePath);
                    // savePath receives the file only after the loop ends uncancelled, and the
                    // success event reports savePath.
                    file.renameTo(destFile);
                    notifySuccess(url, savePath);
                }
            } else {
                notifyFailure(url, StringResolver.getString(R.string.str_download_fail));
            }
        } catch (Exception e) {
            Logger.logError(e.toString());
            e.printStackTrace();
            // An InterruptedException neither deletes the temporary file nor reports failure. Any
            // other exception does both, with its message as the error.
            if (!(e instanceof InterruptedException)) {
                removeFile(file);
                notifyFailure(url, e.getMessage());
            }
        } finally {
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mFos != null) {
                try {
                    mFos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs on every path, freeing this task's running slot so that a queued task can
            // start.
            manager.remove(key);
            manager.startNext();
        }
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null || !(obj instanceof DownloadTask)) {
            return false;
        }

        try {
            // Downloads are equal when their urls match; a null url throws inside the try and
            // yields false.
            return url.equals(((DownloadTask) obj).url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void run() {
        download(savePath, url);
    }
}
