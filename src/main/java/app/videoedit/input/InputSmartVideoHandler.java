/*
 * Turns a component's picked videos and images into numbered MP4 clips in the input's multi-clip
 * directory, then records each clip's path, crop rect and transitions into uiinfo.conf. process
 * either cuts the resources at the times listed in a segment JSON file through SmartClipVideoTask,
 * or takes them one per index. Each clip goes through processClip, which copies, transcodes or
 * composes it and then crops it when needed. All clips share transitionBean and hasError, which
 * process resets. finishProcessing then writes the transitions and, on the main thread, reports
 * timing, hides the loading dialog and passes the component on through forward.
 */
package app.videoedit.input;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import app.annotation.NonNullArg;

import com.bi.baseapi.media.UriResource;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.zalsaza.api.common.BaseVideoView;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;
import com.yy.bi.videoeditor.bean.VideoUIInfoConfig;
import com.yy.bi.videoeditor.component.InputSmartVideoComponent;
import com.yy.bi.videoeditor.cropper.SmartClipVideoTask;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.login2.LoginHelper;
import app.config2.BitmapFileWriter;
import app.util.FileUtils;
import app.util.StringUtils2;
import app.clip.ClipSegment;
import app.clip.ClipVideoConfig;
import app.media2.FileUtil2;
import app.media2.IntSize;
import app.media2.TranscodeHelper;
import app.media2.VideoUtils;

import app.composer.model.ComposeInput;
import app.composer.core.VideoComposer;
import media.sdk.core.VideoInfo;
import media.sdk.core.VideoReader;

import app.rx.RxSchedulers;

import log.util.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能视频处理handler
 */
public class InputSmartVideoHandler extends InputHandler<InputSmartVideoComponent> {
    private static final String TAG = "InputSmartVideoHandler";

    /**
     * Holds the application context, so the handler never keeps a reference to the caller's
     * activity.
     */
    public Context context;
    public String workDir;
    /**
     * Used by finishProcessing to run the reporting, dialog dismissal and forwarding on the main
     * looper.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Collects videos, crop rects and transitions from every processClip call of one run; process
     * clears it at the start.
     */
    public VideoTransitionBean transitionBean = new VideoTransitionBean();

    // 开始处理的时间
    public long startTimeMillis = 0L;
    // 是否出错
    public boolean hasError = false;

    public InputSmartVideoHandler(Context context, String workDir) {
        this.context = context.getApplicationContext();
        this.workDir = workDir;
    }

    @Override
    public void process(@NonNullArg final InputSmartVideoComponent component, final TaskCallback callback) {
        final InputBean inputBean = component.getBean();
        final List<UriResource> resourceList = component.getResourceList();

        // Deletes and recreates the clip directory, so clips from an earlier run never mix with
        // this one.
        ensureDir(workDir + inputBean.multiDir);          // 创建多图输出的目录

        transitionBean.clear();

        // With no picked resources there is nothing to cut or copy, so the chain simply goes on.
        if (resourceList == null) {
            processInput(component, callback);
            return;
        }

        // Counts each processing start under key1 = the component's report key.
        Property p = new Property();
        p.putString("key1", component.reportKey);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0002", p);

        // if the activity is shown, shows a progress
        if (component.getHostFragment() != null && component.getHostFragment().getActivity() != null && !component.getHostFragment().getActivity().isFinishing()) {
            component.showLoading(context.getString(R.string.video_progress_wait),
                    (DialogInterface.OnCancelListener) null);
        }

        // Resets the shared state that reportProcessTime reads at the end; the timer starts only
        // once the loading dialog is up.
        hasError = false;
        startTimeMillis = System.currentTimeMillis();
        KLog.warn(TAG, "Start Processing");
        // When a segment file exists next to the work dir, the resources are cut by time;
        // otherwise each resource becomes one clip as is.
        String path = VideoEditOptions.getResAbsolutePath(workDir, inputBean.segmentRelativePath);
        if (BitmapFileWriter.isValidFile(path)) {
            SmartClipVideoTask task = new SmartClipVideoTask(context);
            ArrayList<String> path_list = new ArrayList<>();
            for (UriResource resource : resourceList) {
                path_list.add(resource.getUri().getPath());
            }
            JSONArray segments = readJsonSafely(path).optJSONArray("segments");
            ArrayList<Long> clip_list = new ArrayList<>();
            // Segment times are read as seconds and turned into milliseconds, e.g. 2.5 becomes
            // 2500.
            for (int i = 0; i < segments.length(); i++) {
                clip_list.add((long) (segments.optDouble(i) * 1000));
            }
            // Clips are cut with audio removed, matching the later transcode and crop steps, which
            // also drop audio.
            ClipVideoConfig config = new ClipVideoConfig.ClipVideoConfigBuilder()
                    .setInputList(path_list)
                    .setClipList(clip_list)
                    .setEnableDecorder(true)
                    .setRemoveAudio(true)
                    .build();
            KLog.warn(TAG, "Before clip");

            // Results are observed on RxSchedulers.observeScheduler, where the blocking
            // processClip calls then run one after another.
            task.startClip(config, inputBean, workDir)
                .observeOn(RxSchedulers.observeScheduler())
                .subscribe(clipSegmentList -> {
                    for (ClipSegment clip_segment : clipSegmentList) {
                        KLog.warn(TAG, "get clip info index " + clip_segment.getIndex());
                        // Clip indices from the task start at 1, so clip 1 is stored as 0.mp4 and
                        // counts as the first clip.
                        processClip(component, callback, clip_segment.getIndex() - 1, clip_segment.getOutputPath());
                    }
                    KLog.warn(TAG, "finish clip");
                    finishProcessing(component, callback);
                }, throwable -> {
                    // On a clip failure the toast runs on the main thread, but finishProcessing
                    // still runs so the dialog is closed and the chain continues.
                    hasError = true;
                    YYTaskExecutor.postToMainThread(() -> {
                        KLog.error(TAG, "error " + throwable);
                        VESrvMgr.getInstance().getToastSrv().error(component.getContext2(), "clip video fail");
                    });
                    finishProcessing(component, callback);
                }, () -> {
                });
        } else {
            // Runs on a background executor because processClip blocks on latches that are
            // released from the main thread.
            YYTaskExecutor.execute(() -> {
                // Only indices present in both lists are processed, e.g. 4 slots with 3 resources
                // gives clips 0 to 2.
                for (int i = 0; i < inputBean.multiPath.size(); i++) {
                    if (i < resourceList.size()) {
                        processClip(component, callback, i, resourceList.get(i).getUri().getPath());
                    }
                }

                finishProcessing(component, callback);
            });
        }
    }

    /**
     * Leaves the directory empty, whether or not it existed before.
     */
    public final void ensureDir(String dirPath) {
        FileUtils.deleteDirectoryByPath(dirPath, true);
        new File(dirPath).mkdir();
    }

    /**
     * Joins lines without their line breaks and parses the result; returns null for a null or
     * missing path or any read or parse error.
     */
    public final JSONObject readJsonFile(String path) {

        File file = null;

        if (path != null)
            file = new File(path);

        if (file == null || !file.exists())
            return null;

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            return new JSONObject(result.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final boolean writeJsonFile(JSONObject json, String path) {

        if (path == null || path.length() == 0 || json == null)
            return false;

        try (FileWriter writer = new FileWriter(path)) {
            // org.json escapes '/' as '\/', so removing every backslash writes relative paths such
            // as gltransition/x in plain form.
            writer.write(json.toString().replace("\\", ""));
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rebuilds transitionBean.transitions, either by random choice per video or from the
     * transitions array saved in uiinfo.conf.
     */
    public final void loadTransitions(VideoTransitionBean transitionBean, InputBean inputBean) {
        transitionBean.transitions.clear();

        // 自动为每段视频随机选择转场
        if (inputBean.autoTransition) {
            // Adds one entry per video: a random transition lasting 300 ms, or an empty name and
            // path with duration 0 when none is picked.
            for (VideoUIInfoConfig videoConfig : transitionBean.videos) {
                String name = "";
                String path = "";
                int duration = 300;

                String filePath = VideoEditOptions.getResAbsolutePath(workDir, videoConfig.filePath);

                VideoInfo videoInfo = VideoReader.read(filePath, false);

                // Only videos whose reported duration is at least 0.5 get a transition; unreadable
                // videos get none.
                if (videoInfo != null && videoInfo.duration >= 0.5) {
                    name = pickRandomTransition();
                }

                // 如果没有选到转场，则路径置空
                if (!name.isEmpty()) {
                    path = VideoEditOptions.getResAbsolutePath(workDir, name);
                } else {
                    // 将duration置空
                    duration = 0;
                }
                transitionBean.transitions.add(new VideoTransitionBean.GLTransition(name, path, duration));
            }

            // 首转场置空
            if (transitionBean.transitions.size() > 0) {
                // Dropping the first entry leaves one transition between each pair of clips, e.g.
                // 4 videos give 3 transitions.
                transitionBean.transitions.remove(0);
            }
        } else {
            // 读取uiinfo.conf里面的转场算法信息
            String path = VideoEditOptions.getResAbsolutePath(workDir, "uiinfo.conf");

            JSONObject json = null;

            try {
                // Any missing videoConfig or transitions key leaves the list empty; a blank name
                // keeps an empty shader path.
                String jstring = FileUtil2.readString(path);
                json = new JSONObject(jstring);
                json = json.optJSONObject("videoConfig");

                if (json == null)
                    return;

                JSONArray array = json.optJSONArray("transitions");

                if (array == null)
                    return;

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.getJSONObject(i);

                    String name = object.optString("name");
                    long duration = object.optLong("duration", 0);
                    String glslPath = "";

                    if (!StringUtils2.isBlank(name))
                        glslPath = VideoEditOptions.getResAbsolutePath(workDir, name);

                    transitionBean.transitions.add(new VideoTransitionBean.GLTransition(name, glslPath, duration));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks a file from the gltransition folder and returns its path relative to the work dir, or
     * "" when the folder is missing or empty.
     */
    public final String pickRandomTransition() {
        String gltransition_text_path = VideoEditOptions.getResAbsolutePath(workDir, "gltransition");
        File f = new File(gltransition_text_path);
        if (!f.isDirectory() || f.listFiles().length == 0) {
            return "";
        }
        File[] list = f.listFiles();
        // Math.random() * 100 gives 0 to 99, taken modulo the file count, e.g. 0.437 with 5 files
        // gives 43 % 5 = 3, the fourth file.
        return "gltransition/" + list[(int) (Math.random() * 100) % list.length].getName();
    }

    /**
     * Replaces the videoConfig object in uiinfo.conf with the bean's JSON and writes the file
     * back, keeping its other keys.
     */
    public final void saveTransitions(VideoTransitionBean transitionBean) {

        String transitionPath = VideoEditOptions.getResAbsolutePath(workDir, "uiinfo.conf");
        JSONObject json = readJsonFile(transitionPath);
        json.optJSONObject("videoConfig");

        try {
            json.put("videoConfig", new JSONObject(transitionBean.getJson()));
            writeJsonFile(json, transitionPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final boolean isMp4(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Tries to open the file in the component's video view on the main thread and blocks until
     * that attempt returns.
     */
    public final boolean canLoadInView(File srcFile, InputSmartVideoComponent component) {
        BaseVideoView view = (BaseVideoView) component.getExtras().get("DATA_VIDEO_VIEW");
        AtomicBoolean loadResult = new AtomicBoolean(false);

        try {
            CountDownLatch c = new CountDownLatch(1);

            // Callers must be off the main thread: awaiting here while the main thread is blocked
            // would never return.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        loadResult.set(view.setVideoPath(srcFile.getAbsolutePath()));
                    }
                    c.countDown();
                }
            });

            // The latch is counted down even without a view, which leaves the result false.
            c.await();

        } catch (InterruptedException e) {
            hasError = true;
            e.printStackTrace();
        }

        return loadResult.get();
    }

    /**
     * Builds a 30 fps video from a still image, taking its duration and size from the video at
     * videoFile and writing to that same path.
     */
    public final void imageToVideo(@NonNullArg InputSmartVideoComponent component, TaskCallback callback,
                              InputBean inputBean, String srcPath, File videoFile) {

        // The hash code keeps the target name apart for each component.
        String targetPath = VideoEditOptions.getResAbsolutePath(workDir, "img_to_video_wtp_" + component.hashCode() + ".mp4");
        CountDownLatch latch = new CountDownLatch(1);

        VideoComposer composer = new VideoComposer(context);
        composer.setFrameRate(30.0F);

        // The latch is handed to ImageToVideoHandler, and this method waits on it after start.
        composer.setListener(new ImageToVideoHandler(this,
                callback,
                component,
                composer,
                latch,
                inputBean,
                targetPath,
                videoFile
        ));

        VideoInfo videoInfo = VideoReader.read(videoFile.getAbsolutePath(), false);

        List<ComposeInput> inputList = new ArrayList<>();
        inputList.add(new ComposeInput(srcPath, (float) videoInfo.duration));
        composer.setInputs(inputList);
        composer.setSize(videoInfo.width, videoInfo.height);
        composer.setOutputPath(videoFile.getAbsolutePath());

        composer.start();

        try {
            // 等待合成结束
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the transitions on the calling thread first, so uiinfo.conf is complete before the
     * next handler runs.
     */
    public final void finishProcessing(InputSmartVideoComponent component, TaskCallback callback) {
        loadTransitions(transitionBean, component.getBean());
        saveTransitions(transitionBean);

        mainHandler.post(() -> {
            reportProcessTime(component, startTimeMillis);
            component.dismissLoading();
            processInput(component, callback);
        });
    }

    /**
     * Reports key2 "2" when any step set hasError and "1" otherwise, plus the elapsed milliseconds
     * as key3.
     */
    public final void reportProcessTime(InputSmartVideoComponent component, long startTime) {
        Property p = new Property();
        p.putString("key1", component.reportKey);
        if (hasError) {
            p.putString("key2", "2");//失败
        } else {
            p.putString("key2", "1");//成功
            // A success also sends a separate 0005 event.
            Property p0 = new Property();
            p0.putString("key1", "0");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0005", p0);
        }
        long cost = System.currentTimeMillis() - startTime;
        p.putString("key3", "" + cost);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0003", p);
    }

    /**
     * Produces clip index in multiDir from tempPath, then appends its normalized crop rect; the
     * video entry is added before the clip exists.
     */
    public final void processClip(InputSmartVideoComponent component, TaskCallback callback, int index, String tempPath) {
        final InputBean inputBean = component.getBean();
        File tempFile = new File(tempPath);
        String relativePath = inputBean.multiDir + File.separator + indexToFileName(index);
        String filePath = VideoEditOptions.getResAbsolutePath(workDir, relativePath);
        File videoFile = new File(filePath);
        final VideoUIInfoConfig videoConfig = new VideoUIInfoConfig();

        videoConfig.filePath = relativePath;

        transitionBean.videos.add(videoConfig);
        transitionBean.count = transitionBean.videos.size();

        // Removes any earlier output at this index before it is written again.
        FileUtils.deleteRecursively(videoFile);

        boolean fastRender = canLoadInView(tempFile, component);
        boolean isOnlyFirst = index == 0;
        // The first clip is always cropped; later ones only when the view cannot load them.
        boolean needCropVideo = !fastRender || isOnlyFirst;

        if (isMp4(tempFile.getAbsolutePath())) {
            // 非h264编码或带旋转角度的视频需要先转码
            if (needsTranscode(tempFile, component)) {
                KLog.warn(TAG, "Before transcode");
                // A failed transcode reports an error and returns before copying, so this clip
                // gets no crop rect.
                boolean transcoded = transcode(tempFile, videoFile);
                KLog.warn(TAG, "After transcode");
                if (!transcoded) {
                    callback.onError(component, new VideoEditException("transcode video fail", ""));
                    return;
                }
            }

            // Copies the temp file over the output path, including after a transcode.
            copyVideo(component, callback, inputBean, tempFile.getAbsolutePath(), videoFile);

        } else {
            imageToVideo(component, callback, inputBean, tempFile.getAbsolutePath(), videoFile);
        }

        int baseWidth = inputBean.width;
        int baseHeight = inputBean.height;

        // A rotation of 90 or 270 swaps the sides, e.g. 1920x1080 at 90 degrees counts as
        // 1080x1920.
        VideoInfo vi = VideoReader.read(videoFile.getAbsolutePath(), false);

        int dstVideoWidth = 0;
        int dstVideoHeight = 0;

        if (vi != null) {
            if (vi.rotation == 90 || vi.rotation == 270) {
                dstVideoWidth = vi.height;
                dstVideoHeight = vi.width;
            } else {
                dstVideoWidth = vi.width;
                dstVideoHeight = vi.height;
            }

        } else {
            hasError = true;
            callback.onError(component, new VideoEditException("could not read video", tempFile.getAbsolutePath()));
        }

        // The rect is computed from the clip size and the input's base width and height.
        VideoTransitionBean.GLRect r = VideoUtils.computeLetterbox(dstVideoWidth, dstVideoHeight, baseWidth, baseHeight);

        if (needCropVideo) {
            cropVideo(videoFile.getAbsolutePath(), videoFile.getAbsolutePath(),
                    new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom), baseWidth, baseHeight);
            // After cropping, the clip already fills the base size, so its rect covers the whole
            // frame.
            r = new VideoTransitionBean.GLRect(0.0, 0.0, dstVideoWidth, dstVideoHeight);
        }

        // Each edge is divided by the clip size, with bottom in the second slot and top in the
        // fourth, e.g. a full-frame rect gives (0, 1, 1, 0).
        transitionBean.cliprects.add(new VideoTransitionBean.GLRect(r.left / dstVideoWidth, r.bottom / dstVideoHeight,
                r.right / dstVideoWidth, r.top / dstVideoHeight));
    }

    /**
     * Index 0 gives "0.mp4".
     */
    public final String indexToFileName(int index) {
        return String.valueOf(String.format(Locale.US, "%s.mp4", index));
    }

    /**
     * Crops to cropRect and scales to the base size with audio removed, blocking until the
     * transcode succeeds or fails.
     */
    public final void cropVideo(String path, String dst, Rect cropRect, int baseWidth, int baseHeight) {

        // Transcoding reads from a copy such as a_.mp4 for a.mp4, so path and dst may be the same
        // file.
        String tmpPath = path.replace(".mp4", "_.mp4");

        BitmapFileWriter.copyFile(path, tmpPath);

        CountDownLatch c = new CountDownLatch(1);

        TranscodeHelper.TranscodeBuilder.create()
                .setPaths(tmpPath, dst)
                .setNoAudio(true)
                .setCropRect(cropRect)
                .setTargetSize(new IntSize(baseWidth, baseHeight))
                .build()
                .transcode2()
                .subscribe(t -> {
            c.countDown();
        }, throwable -> {
            throwable.printStackTrace();
            c.countDown();
        });
        try {
            c.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each failure kind ends in its own message suffix: (1) file not found, (2) other I/O error,
     * (3) anything else.
     */
    public final void copyVideo(@NonNullArg InputSmartVideoComponent component, TaskCallback callback, InputBean inputBean,
                           String srcPath, File videoFile) {

        try {
            FileUtil2.copyFile(new File(srcPath), videoFile);

        } catch (FileNotFoundException e) {
            hasError = true;
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
            return;
        } catch (IOException e) {
            hasError = true;
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
            return;
        } catch (Exception e) {
            hasError = true;
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
            return;
        }
    }

    /**
     * Video that is not H.264 or has any rotation tag needs a transcode.
     */
    public final boolean needsTranscode(File videoFile, InputSmartVideoComponent component) {
        VideoInfo vInfo = VideoReader.read(videoFile.getAbsolutePath(), false);
        return !vInfo.videoCodec.equals("h264") ||
                vInfo.rotation != 0;
    }

    /**
     * Returns the value the transcode emits, or false after an error or an interrupt.
     */
    public final boolean transcode(File src, File dst) {
        boolean[] success = new boolean[]{false};
        try {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            TranscodeHelper.TranscodeBuilder.create()
                    .setPaths(src.getAbsolutePath(), dst.getAbsolutePath())
                    .setNoAudio(true)
                    .build()
                    .transcode2().subscribe(e -> {
                success[0] = e;
                countDownLatch.countDown();
            }, throwable -> {
                throwable.printStackTrace();
                countDownLatch.countDown();
            });

            countDownLatch.await();
        } catch (InterruptedException e) {
            hasError = true;
            e.printStackTrace();
        }

        return success[0];
    }

    /**
     * Reads the file in 1024-char chunks and parses it; returns null on a missing file, read error
     * or bad JSON.
     */
    public final JSONObject readJsonSafely(String path) {
        StringBuilder sb = new StringBuilder();
        FileReader r = null;
        try {
            r = new FileReader(path);
            char[] buffer = new char[1024];
            int count;

            while ((count = r.read(buffer)) > 0)
                sb.append(buffer, 0, count);

            String string = sb.toString();
            r.close();
            return new JSONObject(string);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * The clips are in place (or none were picked): the chain goes on with the next handler.
     */
    public final void processInput(InputSmartVideoComponent component, TaskCallback callback) {
        // Hands the component to the next handler.
        forward(component, callback);
    }
}
