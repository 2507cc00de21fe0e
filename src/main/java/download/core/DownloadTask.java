/*
 * Downloads one URL into a ".temp" file beside the target path and reports start, progress,
 * success or error to its listener. Callbacks go either through the handler or straight from the
 * download thread. The temp file is renamed to the target only after a complete, uncancelled read.
 * Whatever the outcome, the finally block removes the task from the manager and starts the next
 * queued task.
 */
package download.core;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends DownloadThread {
    /**
     * 保存在本地的文件路径
     */
    public String filePath;

    /**
     * 下载地址
     */
    public String url;

    // 下载的监听器
    public DownloadListener listener;

    /**
     * The URL is passed as the key, so the manager's maps index this task by its URL.
     */
    public DownloadTask(OkHttpClient client, DownloadManager manager, Handler handler, String filePath, String url, boolean postToHandler, DownloadListener listener) {
        super(client, manager, handler, url, postToHandler, listener);
        this.filePath = filePath;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        download(filePath, url);
    }

    public void download(String filePath, String url) {
        InputStream is = null;
        //下载文件用的流
        FileOutputStream fos = null;
        Response response = null;
        //临时文件
        File tmp = new File(filePath + ".temp");
        // Any leftover temp file from an earlier attempt is deleted before the request is made.
        if (tmp.exists()) {
            tmp.delete();
        }
        notifyStart(url);
        try {
            //构造请求
            Request request = new Request.Builder().url(url).build();
            //根据请求获取响应
            response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                //获取返回文件的大小
                String fileLengthStr = response.header("Content-Length", "-1");
                // A missing or non-numeric Content-Length yields -1. That turns off progress
                // reports below, but the body still downloads.
                long fileLength = FileLoaderLog.parseLongOrDefault(fileLengthStr, -1L);
                is = response.body().byteStream();
                fos = new FileOutputStream(tmp);
                //已经写入临时文件的大小
                long downloadLength = 0;
                int curProgress = 0;
                int lastProcess = 0;
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                    downloadLength += len;
                    // For a 20000-byte body, the first 8192-byte read gives 8192 / 20000 * 100 =
                    // 40.96, which is truncated to 40.
                    curProgress = (int) (downloadLength * 1.0f / fileLength * 100);
                    // A report is sent only when the whole percent rises, so chunks that don't
                    // move it send nothing.
                    if (fileLength > 0 && curProgress > lastProcess) {
                        lastProcess = curProgress;
                        // Stored in the inherited field so that getProgress and duplicate
                        // submissions can read it.
                        progress = lastProcess;
                        notifyProgress(url, lastProcess);
                    }
                    // The flag is checked only after a chunk is written. A cancelled download
                    // deletes its partial file and reports neither success nor error.
                    if (cancelled) {
                        deleteFile(tmp);
                        break;
                    }
                }
                if (!cancelled) {
                    // This code writes partial data only to the temp file; the target path is
                    // produced only by this rename.
                    tmp.renameTo(new File(filePath));
                    notifySuccess(url, filePath);
                }
            } else {
                // A non-success response reports an empty error string and opens no file.
                notifyError(url, "");
            }
        } catch (Exception e) {
            FileLoaderLog.logError(e.toString());
            e.printStackTrace();
            // An interruption keeps the temp file and sends no error callback.
            if (!(e instanceof InterruptedException)) {
                deleteFile(tmp);
                notifyError(url, e.getMessage());
            }
        } finally {
            //关闭所有连接
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs on every outcome. Removing the task before startNext lowers the running
            // count, so the freed slot can go to the next queued task.
            manager.remove(key);
            manager.startNext();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Tasks are equal when their URLs match. A null url throws inside the try and yields
        // false.
        if (obj != null && (obj instanceof DownloadTask)) {
            DownloadTask comparedTask = (DownloadTask) obj;
            try {
                return url.equals(comparedTask.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public final void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * When postToHandler is set and a handler exists, the callback is posted and runs on the
     * handler's thread; otherwise it runs on the download thread. The other three notify methods
     * follow the same rule.
     */
    public void notifyError(String url, String error) {
        if (postToHandler && handler != null) {
            handler.post(new NotifyErrorTask(this, url, error));
        } else {
            if (listener != null) {
                listener.onError(url, error);
            }
        }
    }

    public void notifySuccess(String url, String filePath) {
        if (postToHandler && handler != null) {
            handler.post(new NotifySuccessTask(this, url, filePath));
        } else {
            if (listener != null) {
                listener.onSuccess(url, filePath);
            }
        }
    }

    public void notifyStart(final String url) {
        if (postToHandler && handler != null) {
            handler.post(new NotifyStartTask(this, url));
        } else {
            if (listener != null) {
                listener.onStart(url);
            }
        }
    }

    public void notifyProgress(final String url, final int progress) {
        if (postToHandler && handler != null) {
            handler.post(new NotifyProgressTask(this, url, progress));
        } else {
            if (listener != null) {
                listener.onProgress(url, progress);
            }
        }
    }
}
