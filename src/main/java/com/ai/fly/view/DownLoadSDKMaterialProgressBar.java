/*
 * Shows a progress bar with centred text that downloads a material archive and/or a font described
 * by materialItem, then reports results through handler. startLoading starts downloadMaterial and
 * downloadFont according to needResource and needFont. The download listeners and unzip callbacks
 * turn their events into handler messages. A finished archive is unzipped on a worker thread by
 * ResourceUnzipper, which reports back to this view. Helper objects hold the view only through
 * weak references, and a repeating ticker rotates the status text every three seconds while
 * loading.
 */
package com.ai.fly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.ai.fly.R;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.AppCacheFileUtil;

import app.files.ResourceUnzipper;
import app.dialog.AlertDialogHelper;
import app.dialog.ConfirmClickListener;
import app.dialog.ProgressHandler;
import app.util.ContextUtils;
import app.util.DisplayUtils;
import app.util.ToastUtils;
import app.concurrent.ThreadUtils;
import download.core.DownloadListener;

import java.lang.ref.WeakReference;

import java.io.File;

public class DownLoadSDKMaterialProgressBar extends ProgressBar implements ResourceUnzipper.UnzipCallback {
    public int mainProgress = 0;
    public int secondaryProgress = 0;

    /**
     * Receives the status codes sent below: 1 for a finished step, 2 for an error, 3 for resource
     * progress in arg1, 4 for font progress in arg1.
     */
    public Handler handler = new ProgressHandler(this);

    public String text;

    public int retryCount;

    public Context context;
    public LoadCallback loadCallback;

    public Paint textPaint;
    public Rect textBounds;

    public MaterialItem materialItem;

    /**
     * Set once startLoading has issued its downloads; a repeated call while it is set only shows a
     * toast, and showMakingProgress clears it.
     */
    public boolean loading;

    public ProgressTicker progressTicker;
    public Handler tickerHandler;
    /**
     * Counts ticker runs; its value modulo 3 selects which of three status texts is shown.
     */
    public int tickIndex = 0;

    /**
     * The caller sets these two flags before startLoading, and each one enables one of the two
     * downloads.
     */
    public boolean needFont = false;
    public boolean needResource = false;

    /**
     * Appears in the idle label and is compared with free space in cleanEmptyCache.
     */
    public double requiredSizeMb;

    public DownLoadSDKMaterialProgressBar(Context context) {
        this(context, null, 0);
    }

    public DownLoadSDKMaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadSDKMaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.textBounds = new Rect();
        // Registers this view as ResourceUnzipper's callback, so unzip results arrive through
        // onSuccess and onError below.
        ResourceUnzipper.setCallback(this);
        initTextPaint();
    }

    public final void initTextPaint() {
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DisplayUtils.convertDpToPx(18.0f));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // text must be set before the first draw, because its length is read here.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the bounds centre from the view centre centres the text; for example, width
        // 400 with a bounds centre x of 60 draws at x 140.
        int x = getWidth() / 2 - textBounds.centerX();
        int y = getHeight() / 2 - textBounds.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

    public void setLoadSDKMaterialCallbackListener(LoadCallback loadCallbackListener) {
        loadCallback = loadCallbackListener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void startLoading() {
        if (loading) {
            ToastUtils.showToastString("正在下载素材...");
            return;
        }
        setText("努力下载中...");
        // Swaps in the loading drawable and resets the bar before any download starts.
        setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_prog_yellow_bg_blue));
        setProgress(0);
        loading = false;
        if (needResource) {
            downloadMaterial();
        }
        if (needFont) {
            downloadFont();
        }
        loading = true;

        // The first text change comes 3000 ms later, and after that one comes every 3000 ms as the
        // ticker reposts itself.
        progressTicker = new ProgressTicker(this);
        tickerHandler = new Handler(Looper.getMainLooper());
        tickerHandler.postDelayed(progressTicker, 3000);
    }

    /**
     * Restores the idle look and clears loading; for example, requiredSizeMb 12.5 puts 12.5M in
     * the label.
     */
    public final void showMakingProgress() {
        if (context != null) {
            loading = false;
            setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_prog_yellow_bg_yellow));
            setText("下载制作（" + requiredSizeMb + "M）");
        }
    }

    public final void showNoSpaceDialog() {
        AlertDialogHelper helper = new AlertDialogHelper(ContextUtils.findActivity(context));
        // A single-choice dialog: the OK button is hidden, so only the cancel text is offered.
        helper.setTitleRes(R.string.no_enough_available_size)
                .setCancelable(false)
                .setCancelText("好哒")
                .setCancelTextColor(0xff333333)
                .setOkVisibility(View.GONE)
                .setBelowTitleImage(R.drawable.img_externalcache_no_enough_available_size)
                .setOnClickListener(new ConfirmClickListener(this, helper))
                .show();
    }

    // Removes an empty leftover directory and warns when free space is too small
    public void cleanEmptyCache() {
        String resourceLink = materialItem.bi_video_resource;
        // The slice keeps the leading slash, so a link ending in /a/b.zip yields /b.zip; the link
        // must contain a slash.
        String name = resourceLink.substring(resourceLink.lastIndexOf("/"), materialItem.bi_video_resource.length());
        File materialFile = AppCacheFileUtil.getCacheDir("sdkmaterial");
        File zipFile = new File(materialFile, name);
        File[] fileList = zipFile.listFiles();
        // Only an existing directory with zero entries is deleted, because listFiles returns null
        // for a plain file or a missing path.
        if (zipFile.exists() && zipFile.isDirectory() && fileList != null && fileList.length <= 0) {
            zipFile.delete();
        }
        double deviceSize = AppCacheFileUtil.getAvailableSize();
        // Both conditions must hold: needing 50 MB with 40 available shows the dialog, while
        // needing 20 MB with 10 available does not.
        if (deviceSize < requiredSizeMb && 30 < requiredSizeMb) {
            showNoSpaceDialog();
        }
    }

    public interface LoadCallback {
        void onProgressStart();

        void onProgressEnd();
    }

    private static class ProgressTicker extends WeakReference<DownLoadSDKMaterialProgressBar> implements Runnable {
        public ProgressTicker(DownLoadSDKMaterialProgressBar target) {
            super(target);
        }

        @Override
        public void run() {
            // Once the view has been collected, the ticker stops reposting itself.
            DownLoadSDKMaterialProgressBar ref = get();
            if (ref != null) {
                if (ref.tickIndex % 3 == 0) {
                    ref.setText("客官别急，马上就好~");
                } else if (ref.tickIndex % 3 == 1) {
                    ref.setText("等待的时候不如填填内容吧 ^ ^");
                } else if (ref.tickIndex % 3 == 2) {
                    ref.setText("努力下载中...");
                }
                ref.tickIndex++;
                if (ref.tickerHandler != null) {
                    ref.tickerHandler.postDelayed(this, 3000);
                }
            }
        }
    }

    /**
     * These are the unzip results from ResourceUnzipper, forwarded to the main-thread handler as
     * code 1 or 2.
     */
    @Override
    public void onSuccess() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onError() {
        handler.sendEmptyMessage(2);
    }

    public final void downloadMaterial() {
        File file = AppCacheFileUtil.getCacheDir("sdkmaterial");
        // With no cache directory, nothing is requested and no listener fires.
        if (file == null) {
            return;
        }
        String resourceLink = materialItem.bi_video_resource;
        String name = resourceLink.substring(resourceLink.lastIndexOf("/"), materialItem.bi_video_resource.length());
        // The target is the cache directory path plus the sliced name from the resource link.
        FileLoader.INSTANCE.downloadFile(file.getAbsolutePath() + File.separator + name,
                materialItem.bi_video_resource, new ResourceDownloadListener(this));
    }

    private static class ResourceDownloadListener extends WeakReference<DownLoadSDKMaterialProgressBar>
            implements DownloadListener {

        public ResourceDownloadListener(DownLoadSDKMaterialProgressBar target) {
            super(target);
        }

        @Override
        public void onStart(String url) {
            // The start toast appears only while loading is still false.
            if (get() != null && !get().loading) {
                ToastUtils.showToastString("开始下载素材");
            }
        }

        @Override
        public void onSuccess(String url, String localFilePath) {
            if (get() != null) {
                // A finished archive is unzipped on a worker thread, and the outcome returns
                // through the bar's onSuccess or onError.
                ThreadUtils.submit(new UnzipTask(get(), localFilePath));
            }
        }

        @Override
        public void onError(String url, String localFilePath) {
            if (get() != null) {
                get().handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onProgress(String url, int progress) {
            if (get() != null) {
                Message message = new Message();
                // Code 3 marks resource progress, and the percentage travels in arg1.
                message.what = 3;
                message.arg1 = progress;
                get().handler.sendMessage(message);
            }
        }
    }

    private static class UnzipTask extends WeakReference<DownLoadSDKMaterialProgressBar> implements Runnable {
        public String zipPath;
        public File zipFile;

        public UnzipTask(DownLoadSDKMaterialProgressBar target, String zipPath) {
            super(target);
            this.zipPath = zipPath;
            this.zipFile = new File(zipPath);
        }

        @Override
        public void run() {
            DownLoadSDKMaterialProgressBar ref = get();
            // Only a non-empty regular file is unzipped; anything else is reported as error code 2
            // together with a toast.
            if (zipFile.isFile() && zipFile.exists() && zipFile.length() > 0) {
                // The archive is extracted into its own parent directory.
                ResourceUnzipper.renameAndUnzip(zipPath, zipFile.getParent());
            } else {
                if (ref != null) {
                    ref.handler.sendEmptyMessage(2);
                    ToastUtils.showToastText("下载错误");
                }
            }
        }
    }

    public final void downloadFont() {
        File file = AppCacheFileUtil.getCacheDir(".localVideoLibFont");
        if (file == null) {
            return;
        }
        String fontName = materialItem.bi_video_libraryFont;
        // Same slicing as for the resource: a font link ending in /f/x.ttf gives /x.ttf.
        String name = fontName.substring(fontName.lastIndexOf("/"), materialItem.bi_video_libraryFont.length());
        FileLoader.INSTANCE.downloadFile(file.getAbsolutePath() + File.separator + name,
                materialItem.bi_video_libraryFont, new FontDownloadListener(this));
    }

    private static class FontDownloadListener extends WeakReference<DownLoadSDKMaterialProgressBar>
            implements DownloadListener {

        public FontDownloadListener(DownLoadSDKMaterialProgressBar target) {
            super(target);
        }

        @Override
        public void onStart(String url) {
            if (get() != null && !get().loading) {
                ToastUtils.showToastString("开始下载素材");
            }
        }

        @Override
        public void onSuccess(String url, String localFilePath) {
            // A font needs no unzip step, so its success goes straight to code 1.
            if (get() != null) {
                get().handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onError(String url, String localFilePath) {
            if (get() != null) {
                get().handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onProgress(String url, int progress) {
            if (get() != null) {
                Message message = new Message();
                // Code 4 keeps font progress apart from resource progress, which uses code 3.
                message.what = 4;
                message.arg1 = progress;
                get().handler.sendMessage(message);
            }
        }
    }

}
