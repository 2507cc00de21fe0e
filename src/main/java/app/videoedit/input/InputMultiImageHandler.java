/*
 * Prepares the image inputs of a multi-image template before the next handler runs. The
 * constructor scans the config directory for .ofeffect files. process shows a loading dialog and
 * starts an ImageProcessTask, which calls back through the static accessors here to resize each
 * image and rewrite paths in those files. decodeAndResize either copies a small image byte for
 * byte, or decodes it with Glide to at most maxSize wide. It can then compose the result onto a
 * blurred background of the slot size.
 */
package app.videoedit.input;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.common.BitmapUtils;
import app.config2.BitmapFileWriter;
import app.util.StringUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import log.util.KLog;

/**
 * 多图
 */
public class InputMultiImageHandler extends InputHandler<InputMultiImageComponent> {
    public static String TAG = "InputMultiImageHandler";

    public Context context;
    public String configPath;
    /**
     * Absolute paths of .ofeffect files found under configPath, filled once in the constructor.
     * The list stays partial or empty if the scan throws.
     */
    public List<String> configFiles = new ArrayList<>();
    /**
     * Images narrower and shorter than this may be copied as is; wider ones are scaled down to
     * this width.
     */
    public static int maxSize = 1080;

    public InputMultiImageHandler(Context context, String configPath) {
        // The application context is kept, so the handler does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.configPath = configPath;
        try {
            // listFiles returns null for a missing or unreadable directory. The loop then throws,
            // and the error is caught and logged here.
            collectEffectFiles(new File(configPath), configFiles);
        } catch (Exception e) {
            KLog.errorWithCause(TAG, "initMultiConfig fail", e);
        }
    }

    /**
     * These static accessors let ImageProcessTask reach this handler's state and methods from its
     * task.
     */
    public static String getConfigPath(InputMultiImageHandler handler) {
        return handler.configPath;
    }

    public static Context getContext(InputMultiImageHandler handler) {
        return handler.context;
    }

    public static List getConfigFiles(InputMultiImageHandler handler) {
        return handler.configFiles;
    }

    public static void resizeImage(InputMultiImageHandler handler, Uri uri, String file, float width, float height) throws Exception {
        handler.decodeAndResize(uri, file, width, height);
    }

    public static void replacePathsInConfig(InputMultiImageHandler handler, String configPath, List oldValues, List newValues) {
        handler.replaceImagePaths(configPath, oldValues, newValues);
    }

    /**
     * 根据解码得到的 mimeType 选择保存格式，无法识别时返回 null
     */
    public final Bitmap.CompressFormat getCompressFormat(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        } else if (mimeType.endsWith("png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (mimeType.endsWith("jpg") || mimeType.endsWith("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (mimeType.endsWith("webp")) {
            return Bitmap.CompressFormat.WEBP;
        } else {
            return null;
        }
    }

    /**
     * Reads the whole config file, applies each old-to-new pair as a quoted string replacement,
     * and overwrites the file. readLine drops line breaks, so the rewritten content is one line.
     * Failures are only logged.
     */
    public final void replaceImagePaths(String configPath, List<String> oldValue, List<String> newValue) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(configPath)));
            StringBuilder builder = new StringBuilder();
            String line ;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            bufferedReader.close();
            String content = builder.toString();
            for (int i = 0; i < oldValue.size(); i++) {
                String oldValueString = oldValue.get(i);
                String newValueString = newValue.get(i);
                // Leading slashes are stripped before matching, so /a/img.jpg is searched for as
                // "a/img.jpg" with its quotes.
                if (oldValueString.startsWith("/"))
                    oldValueString = stripPrefix(oldValueString, "/");
                if (newValueString.startsWith("/"))
                    newValueString = stripPrefix(newValueString, "/");

                content = content.replace("\"" + oldValueString + "\"", "\"" + newValueString + "\"");
                // A second replacement swaps quoted bare file names taken from the unstripped
                // values, for example "img.jpg" becoming "img.png".
                String oldFileName = getFileName(oldValue.get(i));
                String newFileName = getFileName(newValue.get(i));
                content = content.replace("\"" + oldFileName + "\"", "\"" + newFileName + "\"");
            }
            FileWriter fileWriter = new FileWriter(configPath, false);
            fileWriter.write(content);
            fileWriter.close();
        } catch (Exception e) {
            KLog.errorWithCause(TAG, "replaceImageName fail", e);
        }
    }

    public String  getFileName(String relatePath){
        // A slash only at position 0 is not treated as a separator, so "/img.jpg" comes back
        // whole.
        if (relatePath.lastIndexOf("/") > 0)
            return  relatePath.substring(relatePath.lastIndexOf("/")+1);
        else
            return  relatePath;
    }

    public String stripPrefix(String string, String prefix) {
        if (string.startsWith(prefix)) {
            return string.substring(prefix.length());
        }
        return string;
    }

    /**
     * Returns everything from the last dot on, dot included: "a/b.png" gives ".png". No dot, or a
     * dot only at position 0, gives null. The whole string is searched, so "dir.v2/file" gives
     * ".v2/file".
     */
    public static String getFileExtension(String uri) {
        String path = uri;
        int lastSlashIndex = path.lastIndexOf(".");
        if (lastSlashIndex > 0) {
            return path.substring(lastSlashIndex);
        } else {
            return null;
        }
    }

    /**
     * Depth-first walk that adds every regular file whose extension is exactly .ofeffect.
     */
    public final void collectEffectFiles(File file, List<String> list) {
        for (File subFile : file.listFiles()) {
            if (subFile.isDirectory()) {
                collectEffectFiles(subFile, list);
            } else {
                String ext = getFileExtension(subFile.getName());
                if (!StringUtils2.isBlank(ext) && ".ofeffect".equals(ext)) {
                    list.add(subFile.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void process(@NonNull InputMultiImageComponent component, TaskCallback callback) {
        InputBean bean = component.getBean();
        List uris = component.getResourceList();
        // A null resource list skips all image work and forwards at once.
        if (uris == null) {
            forward(component, callback);
            return;
        }
        // The dialog is shown only when the host activity exists and is not finishing; the task is
        // started either way.
        if (component.getHostFragment() != null && (component.getHostFragment().getActivity() != null) && !(component.getHostFragment().getActivity().isFinishing())) {
            component.showLoading(context.getString(R.string.video_progress_wait), (DialogInterface.OnCancelListener) null);
        }
        long startTime = System.currentTimeMillis();
        YYTaskExecutor.execute(new ImageProcessTask(this, bean, uris, callback, component, startTime));
    }

    /**
     * First reads only the bounds and the mime type. Both sides under maxSize with no target size
     * means a plain stream copy, which keeps the source bytes. Otherwise Glide decodes the image
     * and blur composes it when both sizes are positive. The result is saved at quality 98 in the
     * format derived from the source mime type.
     */
    public final void decodeAndResize(Uri uri, String file, float width, float height) throws Exception {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream os = null;
        InputStream inputStream = null;
        
        try {
            bufferedInputStream = new BufferedInputStream(BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(uri));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bufferedInputStream, null, options);
            // The bounds-only decode consumes the stream, so a fresh stream is opened for the copy
            // route.
            bufferedInputStream.close();
            
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            Bitmap.CompressFormat format = getCompressFormat(options.outMimeType);
            
            Bitmap bitmap;
            // Example: an 800x600 picture with sizes 0 is copied, while the same picture bound for
            // a 720x1280 slot is decoded and composed.
            if (outWidth < maxSize && outHeight < maxSize && width == 0f && height == 0f) {
                KLog.info(TAG, " copy ");
                inputStream = BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(uri);
            } else {
                int scaledWidth = outWidth;
                int scaledHeight = outHeight;
                if (scaledWidth > maxSize) {
                    scaledWidth = maxSize;
                    // Only width is clamped: 2160x1440 divided by 2160/1080 = 2 gives 1080x720. A
                    // tall image narrower than maxSize keeps its full height.
                    scaledHeight /= (outWidth / (float) maxSize);
                }
                // submit(...).get() blocks until Glide finishes decoding, so this path must run
                // off the main thread.
                bitmap = Glide.with(BasicConfig.getInstance().getAppContext()).asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).load(uri).submit(scaledWidth, scaledHeight).get();
                
                if (width > 0 && height > 0) {
                    bitmap = blur(bitmap, width, height);
                }
                BitmapFileWriter.saveBitmap(bitmap, file, format, 98);
                KLog.info(TAG, " resize ");
                try {
                    // The bitmap goes back to Glide's pool only after it has been saved; a failure
                    // here is logged and skipped.
                    Glide.get(BasicConfig.getInstance().getAppContext()).getBitmapPool().put(bitmap);
                } catch (Throwable t) {
                    KLog.errorWithCause(TAG, "Recycle Bitmap Error Skip %s", t);
                }
                BitmapFileWriter.closeQuietly(bufferedInputStream);
                BitmapFileWriter.closeQuietly(inputStream);
                BitmapFileWriter.closeQuietly(os);
                return;
            }
        } catch (Throwable t) {
            // On any failure, the open streams are closed and the error is rethrown to the caller.
            BitmapFileWriter.closeQuietly(bufferedInputStream);
            BitmapFileWriter.closeQuietly(inputStream);
            BitmapFileWriter.closeQuietly(os);
            throw t;
        }
        
        // 小图且不需要填充背景时，直接拷贝原文件
        try {
            // inputStream is the second stream opened for the copy route; the finally block closes
            // every stream whether the copy succeeds or fails.
            os = new BufferedOutputStream(new FileOutputStream(new File(file)));
            BitmapFileWriter.copyStream(inputStream, os);
        } finally {
            BitmapFileWriter.closeQuietly(bufferedInputStream);
            BitmapFileWriter.closeQuietly(inputStream);
            BitmapFileWriter.closeQuietly(os);
        }
    }
    
    /**
     * Builds a width x height bitmap. A stack-blurred copy is scaled to cover the whole area, and
     * the sharp image is scaled to fit inside it, both centred.
     */
    private Bitmap blur(@NonNull Bitmap bitmap, float width, float height) {
        //先算背景图
        Bitmap background = BitmapUtils.stackBlur(bitmap, 10);
        
        float clipHeight;
        float clipWidth;
        int left, top;
        
        // 使用沉浸式背景
        if (background.getWidth() >= background.getHeight()) {
            clipWidth = height / background.getHeight() * background.getWidth();
            if (clipWidth < width) {
                // 高被裁剪了
                clipHeight = height * width / clipWidth;
                clipWidth = width;
            } else {
                clipHeight = height;
            }
            left = (int) ((width - clipWidth) / 2);
            top = (int) ((height - clipHeight) / 2);
        } else {
            clipHeight = width / background.getWidth() * background.getHeight();
            if (clipHeight < height) {
                // 宽被裁剪了
                clipWidth = width * height / clipHeight;
                clipHeight = height;
            } else {
                clipWidth = width;
            }
            top = (int) ((height - clipHeight) / 2);
            left = (int) ((width - clipWidth) / 2);
        }
        Rect originRect = new Rect(left, top, (int) clipWidth + left, (int) clipHeight + top);
    
    
        // 原图完整缩放进目标区域
        if (background.getWidth() >= background.getHeight()) {
            clipHeight = width / background.getWidth() * background.getHeight();
            if (clipHeight > height) {
                clipWidth = width * height / clipHeight;
                clipHeight = height;
            } else {
                clipWidth = width;
            }
            left = (int) ((width - clipWidth) / 2);
            top = (int) ((height - clipHeight) / 2);
        } else {
            clipWidth = height / background.getHeight() * background.getWidth();
            if (clipWidth > width) {
                clipHeight = height * width / clipWidth;
                clipWidth = width;
            } else {
                clipHeight = height;
            }
            top = (int) ((height - clipHeight) / 2);
            left = (int) ((width - clipWidth) / 2);
        }
        
        Rect targetRect = new Rect(left, top, (int) clipWidth + left, (int) clipHeight + top);
        
        // 缩放的图片 画到 缩放的背景上面
        Bitmap newBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // The background is drawn first so the fitted image lands on top; a null source rect draws
        // the whole bitmap.
        canvas.drawBitmap(background, null, originRect, null);
        canvas.drawBitmap(bitmap, null, targetRect, null);
        return newBitmap;
    }

}
