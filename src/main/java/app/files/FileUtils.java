/*
 * Collects file helpers for copying, deleting, measuring and media-scanning files, plus two
 * network task types. UploadTask sends a file as a multipart POST and parses the JSON reply.
 * DownloadTask streams a GET response into a file. Both run synchronously on the calling thread
 * and keep their OkHttp call in a field, so cancel can abort it from another thread. DownloadTask
 * reports start, success and error through Runnables posted to the main handler. It reports
 * progress by calling the listener directly on the download thread.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import app.concurrent.ThreadUtils;
import app.upload.http.HttpClientHolder;
import app.util.Logger;
import com.ai.fly.base.bean.DownloadResult;
import com.ai.fly.base.bean.ImageUploadResult;
import com.ai.fly.utils.UploadResourceUtil;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppCacheFileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件操作的类
 */
public class FileUtils {


    /**
     * 复制文件
     */
    public static boolean copyFile(File src, File target) {
        // Any failure, including the null checks below, is caught and turned into a false return,
        // so callers only see a boolean.
        try {
            if (src == null) {
                throw new NullPointerException("Source must not be null");
            }
            if (target == null) {
                throw new NullPointerException("Destination must not be null");
            }

            if (src.exists() == false) {
                throw new FileNotFoundException("Source '" + src + "' does not exist");
            }

            if (src.isDirectory()) {
                throw new IOException("Source '" + src + "' exists but is a directory");
            }

            // The comparison uses canonical paths because opening the destination for writing
            // truncates it. Without this check, copying a file onto itself (even by a different
            // path) would empty it.
            if (src.getCanonicalPath().equals(target.getCanonicalPath())) {
                throw new IOException("Source '" + src + "' and destination '" + target + "' are the same");
            }

            File parentFile = target.getParentFile();
            if (parentFile != null) {
                // mkdirs returns false when the directory already exists, so the isDirectory check
                // keeps an existing parent from being treated as a failure.
                if (!(parentFile.mkdirs()) && !(parentFile.isDirectory())) {
                    throw new IOException("Destination '" + parentFile + "' directory cannot be created");
                }
            }
            if (target.exists() && !target.canWrite()) {
                throw new IOException("Destination '" + target + "' exists but is read-only");
            }
            // Passing true copies the source's last-modified time onto the target.
            copyFileContents(src, target, true);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        // A null file throws; a missing file is only reported as false.
        boolean success = false;
        if (file.exists()) {
            success = file.delete();
        }
        if (!success && file.isFile()) {
            if (file.exists()) {
                // If a plain delete fails, the file is renamed to its own path with the current
                // millisecond time appended, and that copy is deleted. If the rename fails, the
                // renamed path does not exist and the result stays false.
                File tt = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(tt);
                success = tt.delete();
            }
        }
        return success;
    }

    public static long getFileSize(File f) throws Exception {
        // Returns 0 for null or missing files; otherwise File.length, with no recursion into
        // directories.
        long size = 0;
        if (f != null && f.exists()) {
            size = f.length();
        }
        return size;
    }

    public static long getFolderSize(File f) throws Exception {
        long size = 0;
        // listFiles returns null for a non-directory or on a read error, and this returns 0 in
        // both cases.
        if (f == null || f.listFiles() == null) {
            return size;
        }
        File flist[] = f.listFiles();
        // Sums subdirectories recursively and regular entries through getFileSize.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFolderSize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    public static void copyFileContents(File srcFile, File destFile, boolean preserveFileDate) throws IOException {
        // Only refuses an existing directory as the destination; an existing file is overwritten,
        // since FileOutputStream truncates it.
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            while (pos < size) {
                // 31457280 is 30 * 1024 * 1024, so each transfer asks for at most 30 MiB; a 70 MiB
                // file goes across as 30, 30 and 10 MiB.
                count = (size - pos) > 31457280/*30m*/ ? 31457280/*30m*/ : (size - pos);
                // The position advances by what transferFrom actually moved, which can be less
                // than requested, so the loop runs until the whole size is covered.
                pos += output.transferFrom(input, pos, count);
            }
        } finally {
            // The channels are closed before their streams, and each close is quiet, so one
            // failure does not stop the others.
            closeQuietly(output);
            closeQuietly(fos);
            closeQuietly(input);
            closeQuietly(fis);
        }

        // The length check runs after the streams close, so a short copy becomes an IOException
        // instead of a silently truncated file.
        if (srcFile.length() != destFile.length()) {
            throw new IOException("Failed to copy full contents from '" + srcFile + "' to '" + destFile + "'");
        }
        if (preserveFileDate) {
            destFile.setLastModified(srcFile.lastModified());
        }
    }

    /**
     * Swallows only IOException from close; a RuntimeException still propagates, and null is
     * ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // ignore
        }
    }

    public static UploadTask newUploadTask(Object tag, File file, String uploadUrl) {
        return new UploadTask(tag, file, uploadUrl);
    }

    /**
     * 通知媒体库扫描文件及其所在目录
     */
    public static void scanMediaFile(Context context, File file) {
        try {
            File toFile = file;
            // getParentFile is null for a bare name; the scan broadcast above has already been
            // sent when the parent-directory step then throws into the catch.
            File dirFile = toFile.getParentFile();
            Uri uri = Uri.fromFile(file);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scanIntent);
            // From API 19 the parent directory path goes to MediaScannerConnection; before that,
            // an ACTION_MEDIA_MOUNTED broadcast for the directory is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 系统版本大于等于19，则使用如下代码通知媒体库
                MediaScannerConnection.scanFile(context, new String[]{dirFile.getAbsolutePath()}, null, null);
            } else {
                // 系统版本小于19，则使用如下代码通知媒体库
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(dirFile));
                context.sendBroadcast(intent);
            }
        } catch (Throwable t) {
            // Every Throwable is printed and swallowed, so a failed scan never reaches the caller.
            t.printStackTrace();
        }
    }

    /**
     * 递归删除文件或者文件夹下面所有的文件
     */
    public static void deleteRecursively(File file) {
        // Missing paths are ignored. Files go through deleteFile with its rename fallback, and
        // directories are emptied child by child before being deleted.
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            FileUtils.deleteFile(file);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            // This delete must come after the loop, because File.delete fails on a non-empty
            // directory; its result is ignored.
            file.delete();
        }
    }

    /**
     * 获取文件路径的文件大小
     */
    public static long getPathSize(String path) {
        // Chooses folder or file sizing by the path's type; on an exception the size stays 0 and
        // the trace is printed.
        long size = 0;
        File file = new File(path);
        try {
            size = file.isDirectory() ? getFolderSize(file) : getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化文件大小
     */
    public static String formatSize(long size) {
        String convertedStr;
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        // Zero is the only input that gets the "0M" text.
        if (size == 0) {
            convertedStr = "0M";
        } else {
            double convertedSize;
            // Values under 1073741824 bytes (1 GiB) are shown in MB with one decimal, for example
            // 1572864 bytes gives "1.5MB".
            if (size < 1024 * 1024 * 1024) {
                convertedSize = (double) size / (1024 * 1024);
                // Anything that rounds down below 0.1 MB is shown as "0.1MB"; 52428 bytes is about
                // 0.05 MB and still prints "0.1MB".
                if (convertedSize < 0.1) {
                    convertedStr = "0.1MB";
                } else {
                    convertedStr = decimalFormat.format(convertedSize) + "MB";
                }
            } else {
                // From 1 GiB upward GB is used, for example 1610612736 bytes gives "1.5GB".
                convertedSize = (double) size / (1024 * 1024 * 1024);
                convertedStr = decimalFormat.format(convertedSize) + "GB";
            }
        }
        return convertedStr;
    }

    /**
     * 获取外部磁盘可用空间
     */
    public static long getExternalAvailableMb() {

        // Returns -1 when external storage is not mounted.
        long end = -1;
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Free bytes are block size times available blocks, then floored to whole MiB by two
            // integer divisions.
            end = (blockSize * availCount) / 1024 / 1024;
        }
        return end;
    }

    /**
     * 通知媒体库扫描指定文件
     */
    public static void notifyMediaScan(Activity activity, File file) {
        // Does nothing if either argument is null, and swallows any Throwable. Unlike
        // scanMediaFile, it scans the file itself rather than its parent directory.
        if (activity != null && file != null) {
            try {
                Uri uri = Uri.fromFile(file);
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The scan uses the application context from RuntimeContext, not the activity.
                    MediaScannerConnection.scanFile(RuntimeContext.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
                } else {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * One multipart upload of a single file. Equality and hash code depend only on filePath, so
     * two tasks for the same path are equal whatever their URL or tag.
     */
    public static class UploadTask {
        public File file;
        public String filePath;
        /**
         * The constructor always assigns uploadUrl, so this initial value is replaced even when
         * null is passed.
         */
        public String uploadUrl = "http://storage.example/put";
        public volatile boolean cancelled;
        /**
         * Set under the task's lock by start so that start runs at most once; upload and runUpload
         * do not check it.
         */
        public boolean executed;
        /**
         * Set by upload just before executing, so cancel can reach the request in flight.
         */
        public okhttp3.Call call;
        public Object tag;

        public UploadTask(Object tag, File file, String uploadUrl) {
            this.file = file;
            this.tag = tag;
            this.uploadUrl = uploadUrl;

            // filePath stays null for a null file, and all such tasks compare equal.
            if (file != null) {
                filePath = file.getAbsolutePath();
            }
        }

        /**
         * Calls upload directly, so it bypasses the single-run check in start.
         */
        public static ImageUploadResult runUpload(UploadTask task) {
            return task.upload();
        }

        /**
         * 开始上传任务，同步执行
         * @return 返回上传的结果
         */
        public ImageUploadResult start() {
            // The check-and-set happens under a lock, but the upload itself runs outside it, so a
            // second start fails quickly instead of waiting.
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("已经执行过");
                }
                executed = true;
            }
            return upload();
        }

        public final ImageUploadResult upload() {
            // Never returns null. A non-2xx response, or any exception, produces a result with ret
            // -1, and the exception (if any) is stored on the result.
            Exception err = null;
            ImageUploadResult uploadResult = null;
            try {
                // The whole file becomes an octet-stream part named "upload" that carries the
                // file's name; a null file fails here and is reported through the exception.
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("upload", file.getName(), fileBody).build();
                // The task's URL is passed through UploadResourceUtil.resolveUploadUrl before use.
                String uploadUrl = UploadResourceUtil.resolveUploadUrl(this.uploadUrl);
                Request.Builder builder = new Request.Builder();
                if (tag != null) {
                    builder.tag(tag);
                }
                Request request = builder
                        .addHeader("Dw-Ua", DeviceInfo.getChannel())
                        .url(uploadUrl)
                        .post(multipartBody)
                        .build();
                // Executes synchronously on the calling thread through the shared client from
                // HttpClientHolder.
                call = HttpClientHolder.getClient().newCall(request);
                Response response = call.execute();
                if (response.isSuccessful()) {
                    // OkHttp's string() reads the body fully and closes it, so only the failure
                    // branch needs an explicit close.
                    String body = response.body().string();
                    uploadResult = new com.google.gson.Gson().fromJson(body, ImageUploadResult.class);
                    // res is set to true only when the parsed JSON has a non-empty pic; otherwise
                    // the parsed object is returned as Gson filled it.
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.pic)) {
                        uploadResult.res = true;
                    }
                } else {
                    response.close();
                }
            } catch (Exception e) {
                err = e;
            }
            if (uploadResult == null) {
                uploadResult = new ImageUploadResult();
                uploadResult.ret = -1;
            }
            uploadResult.exception = err;
            return uploadResult;
        }

        /**
         * 取消任务执行
         */
        public void cancel() {
            this.cancelled = true;
            // Reads call into a local before testing it; if no call exists yet, only the flag is
            // set.
            okhttp3.Call currentCall = call;
            if (currentCall != null) {
                currentCall.cancel();
            }
        }

        public String getFilePath() {
            return this.filePath;
        }

        @Override
        public boolean equals(Object o) {
            boolean isEquals = false;
            if (o instanceof UploadTask) {
                UploadTask task = (UploadTask) o;
                if (this.filePath == null && task.filePath == null) {
                    isEquals = true;
                } else if (this.filePath != null && this.filePath.equals(task.filePath)) {
                    isEquals = true;
                }
            }
            return isEquals;
        }

        @Override
        public int hashCode() {
            // Matches equals: both use only filePath, and null hashes to 0.
            return filePath == null ? 0 : filePath.hashCode();
        }
    }

    /** 下载的监听接口 */
    public interface DownloadListener {
        /** 开始下载 */
        void onStart(String savePath);
        /** 进度 */
        void onProgress(int progress);
        /** 成功 */
        void onSuccess(String savePath);
        /** 失败 */
        void onError(String error);
    }

    /**
     * A single-URL download whose fields are set directly by the caller before download runs. tag
     * is attached to the request, listener gets the callbacks, and an empty targetPath sends the
     * file into the cache temp directory.
     */
    public static class DownloadTask {
        public Object tag;
        public String url;
        public String targetPath;
        public okhttp3.Call call;
        public DownloadListener listener;

        /**
         * 下载
         */
        public final DownloadResult download() {
            // onStart is posted before any network work, so it fires even if the request then
            // fails.
            ThreadUtils.getMainHandler().post(new DownloadStartNotifier(this));
            File targetFile = null;
            Exception error = null;
            boolean canWrite = false;
            DownloadResult result = null;
            try {
                Request.Builder builder = new Request.Builder();
                if (tag != null)
                    builder.tag(tag);
                Request request = builder
                        .addHeader("Dw-Ua", DeviceInfo.getChannel())
                        .url(url)
                        .addHeader("Content-Type", "application/octet-stream")
                        .build();
                // Executes synchronously on the calling thread; the call is kept in the field so
                // it can be cancelled elsewhere.
                call = HttpClientHolder.getClient().newCall(request);
                Response response = call.execute();
                File tempDir = AppCacheFileUtil.getCacheDir("temp");
                // 获取扩展名
                int lastIndex = url.lastIndexOf('.', url.indexOf("?") == -1 ? url.length() : url.indexOf("?"));
                String orgExt = null;
                if (lastIndex != -1) {
                    int endIndex = url.indexOf("?");
                    if (endIndex == -1)
                        endIndex = url.length();
                    orgExt = url.substring(lastIndex, endIndex);
                    // 长度过长，不作为扩展名
                    if (orgExt.length() >= 10)
                        orgExt = null;
                }
                // When response.isSuccessful() is false nothing is written, no further callback is posted,
                // and the result has res unset and no exception.
                if (response.isSuccessful()) {
                    InputStream in = response.body().byteStream();
                    long totalLen = -1;
                    try {
                        // Stays -1 when the header is missing or not a number.
                        String total = response.header("Content-Length", "-1");
                        totalLen = Long.parseLong(total);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(orgExt)) {
                        // When the URL gives no extension, the Content-Type header is mapped
                        // through MimeTypes, and ".tmp" is used if nothing matches.
                        orgExt = MimeTypes.getExtension(response.header("Content-Type"));
                        if (TextUtils.isEmpty(orgExt))
                            orgExt = ".tmp";
                    }
                    if (TextUtils.isEmpty(targetPath)) {
                        // Without a target path, the file is named "dl_" plus the current
                        // milliseconds plus the extension, inside the "temp" cache directory.
                        targetFile = new File(tempDir, "dl_" + System.currentTimeMillis() + orgExt);
                    } else {
                        // With a target path, bytes go to targetPath + ".temp" first. The write
                        // flag recorded here ends up in the error message if a later step throws.
                        targetFile = new File(targetPath + ".temp");
                        targetFile.createNewFile();
                        canWrite = targetFile.canWrite();
                    }
                    FileOutputStream os = new FileOutputStream(targetFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        long totalReadLen = 0;
                        while ((len = in.read(buffer)) != -1) {
                            totalReadLen += len;
                            os.write(buffer, 0, len);
                            // Progress is reported only when Content-Length is positive; 4096 of
                            // 8192 bytes gives 50. It is called on this thread, not posted.
                            if (listener != null && totalLen > 0)
                                listener.onProgress((int) (totalReadLen * 100 / totalLen));
                        }
                    } finally {
                        closeQuietly(os);
                        closeQuietly(in);
                    }
                    result = new DownloadResult();
                    if (!TextUtils.isEmpty(targetPath)) {
                        File file = new File(targetPath);
                        // The rename to the final path happens only after the stream is fully
                        // written and closed; result.file points at the final path.
                        targetFile.renameTo(file);
                        result.file = file;
                    } else {
                        result.file = targetFile;
                    }
                    result.res = true;
                    ThreadUtils.getMainHandler().post(new DownloadSuccessNotifier(this, targetFile));
                } else {
                    response.close();
                }
            } catch (Exception e) {
                error = e;
                Logger.logDebug(e.toString());
                // onError is posted for any exception, including failures after onStart; the
                // returned result carries the same exception.
                ThreadUtils.getMainHandler().post(new DownloadErrorNotifier(this, error, canWrite));
            }
            if (result == null) {
                result = new DownloadResult();
            }
            result.exception = error;
            return result;
        }

        /**
         * Static entry points used by DownloadResultPoster and the notifier Runnables to reach the
         * task's method and fields.
         */
        public static DownloadResult executeDownload(DownloadTask task) {
            return task.download();
        }

        public static DownloadListener getListener(DownloadTask task) {
            return task.listener;
        }

        public static String getTargetPath(DownloadTask task) {
            return task.targetPath;
        }
    }
}
