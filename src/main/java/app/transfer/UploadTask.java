/*
 * Uploads one file as a multipart form POST on a worker thread. The file body is wrapped in
 * UploadBody, whose ProgressSink counts bytes as OkHttp writes them and feeds
 * UploadProgressForwarder, which reports percentages. The response body text becomes the success
 * value. The file path serves as the task key and as the key in every callback. The finally block
 * closes the response, then has the manager drop the task and start the next queued one.
 */
package app.transfer;

import android.os.Handler;

import com.ai.fly.R;

import download.resources.StringResolver;

import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Sink;
import okio.Okio;

public class UploadTask extends FileTask {

    public String path;
    public String url;
    public HashMap<String, String> params;
    public okhttp3.Call call;

    public UploadTask(final OkHttpClient client,
                      final DownloadManager manager,
                      final Handler handler,
                      final String path,
                      final String url,
                      final HashMap<String, String> params,
                      final boolean postToHandler,
                      final DownloadListener listener) {
        // path is passed as the key, so the manager tracks uploads by file path.
        super(client, manager, handler, path, postToHandler, listener);

        this.path = path;
        this.url = url;
        this.params = params;
    }

    /**
     * Cancels the HTTP call if one exists and does not set the inherited cancelled flag. A
     * cancelled call makes execute throw, and the catch then reports failure unless the listener
     * was already cleared, as DownloadManager.cancel does.
     */
    @Override
    public void cancel() {

        if (call != null) {
            call.cancel();
        }
    }

    public void upload(String path, String url) {

        File file = new File(path);

        notifyStart(path);

        Response response = null;

        try {
            // The raw file body is wrapped so that its writes pass through ProgressSink; the form
            // part is named "upload" and carries the file's own name.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            UploadBody uploadBody = new UploadBody(fileBody, new UploadProgressForwarder(this, path));
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload", file.getName(), uploadBody)
                    .build();
            Request.Builder builder = new Request.Builder();
            // Each entry of params is sent as a request header, not as a form field.
            if (params != null && params.size() > 0) {
                Iterator iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    builder.addHeader(key, params.get(key).toString());
                }
            }
            Request request = builder.url(url).post(body).build();
            // Stored before execute so that cancel from another thread can reach the in-flight
            // call.
            call = client.newCall(request);
            response = call.execute();
            if (response != null && response.isSuccessful()) {
                // The whole response body is read as a string and passed as the success value.
                notifySuccess(path, response.body().string());
            } else {
                notifyFailure(path, StringResolver.getString(R.string.str_upload_fail));
            }
        } catch (Exception e) {
            Logger.logError(e.toString());
            e.printStackTrace();
            // An InterruptedException is not reported; any other exception reports its message as
            // the failure.
            if (!(e instanceof InterruptedException)) {
                notifyFailure(path, e.getMessage());
            }
        } finally {
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs on every path so the running slot is freed and the next queued task can start.
            manager.remove(key);
            manager.startNext();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof UploadTask)) {
            return false;
        }
        try {
            // Uploads are equal when their paths match; a null path yields false.
            return path.equals(((UploadTask) obj).path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void run() {
        upload(path, url);
    }

    interface UploadProgressListener {
        void onProgress(long bytesWritted, long contentLength, boolean done);
    }

    // Request body that reports the bytes written through the wrapped sink
    static class UploadBody extends RequestBody {

        public final RequestBody delegate;
        public final UploadProgressListener listener;

        public okio.BufferedSink sink;

        public UploadBody(RequestBody delegate, UploadProgressListener callback) {
            this.delegate = delegate;
            this.listener = callback;
        }

        public static UploadProgressListener getListener(UploadBody body) {
            return body.listener;
        }

        /**
         * Length and type come from the wrapped file body, which also gives ProgressSink its
         * total.
         */
        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public void writeTo(okio.BufferedSink sink) throws IOException {
            // Each write, such as a retry, gets its own wrapping sink on the sink it is given, so
            // the byte count starts again from zero.
            this.sink = Okio.buffer(wrapSink(sink));

            delegate.writeTo(this.sink);
            // Flushing pushes the bytes still held in the buffer through ProgressSink before
            // writeTo returns, so the final chunk is counted and written.
            this.sink.flush();
        }

        public final Sink wrapSink(Sink sink) {
            return new ProgressSink(this, sink);
        }
    }
}
