/*
 * Prepares the video segment files a multi-video template needs from the media the user picked.
 * process reports a start event, shows a loading dialog and hands the work to a background task
 * together with a start time. For one picked resource, transcodeSegment writes the segment file by
 * transcoding a non-H.264 MP4, copying an H.264 MP4, or encoding a still image into a video.
 * Failures set the shared hasError flag and go to the callback's onError, and reportEditDuration
 * later reads that flag and the start time. The transcode and image steps block their thread on a
 * latch until the asynchronous work signals.
 */
package app.videoedit.input;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.imagevideo.convert.ImageVideoEncoder;
import app.imagevideo.convert.MediaInfo;
import app.imagevideo.convert.MediaInfoReader;
import app.imagevideo.model.ImageClip;
import app.login2.LoginHelper;
import app.media2.FileUtil2;
import app.media2.TranscodeHelper;
import app.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MultiVideoInputHandler extends InputHandler<InputMultiVideoComponent> {

    /**
     * Always the application context, because the constructor calls getApplicationContext; used
     * for strings and for the image encoder.
     */
    public Context appContext;

    /**
     * Template resource directory; segment targets are resolved against it with
     * VideoEditOptions.getResAbsolutePath.
     */
    public String resDir;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by any failing step of a run and reset at the start of process; reportEditDuration turns
     * it into key2.
     */
    public boolean hasError = false;

    public MultiVideoInputHandler(Context appContext, String resDir) {
        this.appContext = appContext.getApplicationContext();
        this.resDir = resDir;
    }

    // Static forms of the instance methods below
    public static void transcodeSegment(MultiVideoInputHandler handler, InputMultiVideoComponent component, TaskCallback callback, int index, String resourcePath) {
        handler.transcodeSegment(component, callback, index, resourcePath);
    }

    public static void reportEditDuration(MultiVideoInputHandler handler, InputMultiVideoComponent component, long time) {
        handler.reportEditDuration(component, time);
    }

    @Override
    public void process(@NonNull final InputMultiVideoComponent component, final TaskCallback callback) {
        final InputBean inputBean = component.getBean();
        final List resourceItems = component.getResourceItems();
        // With no resource items there is nothing to prepare, so the component goes straight on,
        // with no start event and no loading dialog.
        if (resourceItems == null) {
            forward(component, callback);
            return;
        }

        Property property = new Property();
        property.putString("key1", component.reportKey);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0002", property);
        // 显示编辑过程动画
        if (component.getHostFragment() != null && component.getHostFragment().getActivity() != null &&
            !component.getHostFragment().getActivity().isFinishing()) {
            component.showLoading(appContext.getString(R.string.video_progress_wait), (DialogInterface.OnCancelListener) null);
        }

        // Cleared before the background task starts, so an error from an earlier run does not mark
        // this run's report as failed.
        hasError = false;

        final long time = System.currentTimeMillis();
        YYTaskExecutor.execute(new VideoProcessTask(this, inputBean, resourceItems, component, callback, time));
    }

    public final void reportEditDuration(InputMultiVideoComponent component, long time) {
        Property property = new Property();
        property.putString("key1", component.reportKey);
        // key2 is "2" for a run in which any step failed and "1" otherwise.
        if (hasError) {
            property.putString("key2", "2");
        } else {
            property.putString("key2", "1");
        }
        // Elapsed milliseconds since the start time captured in process, e.g. a start of 1000 and
        // a current time of 3500 give "2500".
        property.putString("key3", (System.currentTimeMillis() - time) + "");      //编辑耗时
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0003", property);
    }

    public final void transcodeSegment(InputMultiVideoComponent component, TaskCallback callback, int index, String resourcePath) {
        final InputBean inputBean = component.getBean();
        component.getResourceItems();
        // index selects the template's segment entry; its path, resolved under resDir, is where
        // the output for this resource is written, whatever format the resource has.
        InputMultiBean item = inputBean.getMultiPath().get(index);
        File resItem = new File(resourcePath);
        File segmentsItem = new File(VideoEditOptions.getResAbsolutePath(resDir, item.path));
        String sourcePath = resItem.getAbsolutePath();
        // The branch is chosen by extension alone, ignoring case: "CLIP.MP4" takes the video path,
        // while "photo.jpg" or any other non-.mp4 name is encoded as an image.
        if (isMp4(sourcePath)) {//MP4
            if (needsTranscode(resItem)) {
                // The template's segment file is deleted before the transcoder writes the new file
                // to the same path.
                FileUtils.deleteRecursively(segmentsItem);
                if (!transcodeFile(resItem, segmentsItem)) {
                    hasError = true;
                    callback.onError(component, new VideoEditException("transcode video fail", ""));
                    return;
                }
            } else {
                // Copy failures are reported to the callback inside copyVideo.
                copyVideo(component, callback, inputBean, resItem.getAbsolutePath(), segmentsItem);
            }
        } else {//图片
            imageToVideo(component, callback, inputBean, resItem.getAbsolutePath(), segmentsItem);
        }
    }


    public final void copyVideo(@NonNull InputMultiVideoComponent component, TaskCallback callback, InputBean inputBean, String resPath, File segmentsPath) {
        // FileNotFoundException is a subclass of IOException, so it has to be caught first; the
        // (1), (2) or (3) suffix in the message tells which kind of failure occurred.
        try {
            FileUtil2.copyFile(new File(resPath), segmentsPath);
        } catch (FileNotFoundException fe) {
            hasError = true;
            VideoEditException edt = new VideoEditException(appContext.getString(R.string.video_ex_copy_video_fail) + "(1)", fe);
            callback.onError(component, edt);
        } catch (IOException ie) {
            hasError = true;
            VideoEditException edt = new VideoEditException(appContext.getString(R.string.video_ex_copy_video_fail) + "(2)", ie);
            callback.onError(component, edt);
        } catch (Exception e) {
            hasError = true;
            VideoEditException edt = new VideoEditException(appContext.getString(R.string.video_ex_copy_video_fail) + "(3)", e);
            callback.onError(component, edt);
        }
    }


    public final boolean isMp4(String filePath) {
        return filePath != null && filePath.toLowerCase().endsWith(".mp4");
    }

    public final boolean needsTranscode(File resFile) {
        // Only the exact codec string "h264" counts as ready; any other value, such as "hevc",
        // leads to a transcode. The file is probed on every call.
        return !MediaInfoReader.getMediaInfo(resFile.getAbsolutePath(), false).videoCodec.equals("h264");
    }

    public final boolean transcodeFile(File resFile, File segmentsItem) {
        // One-element array so the lambdas can store the outcome; it stays false when the
        // transcoder reports an error or the wait is interrupted first.
        final boolean[] result = {false};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TranscodeHelper.TranscodeBuilder.create().setPaths(resFile.getAbsolutePath(), segmentsItem.getAbsolutePath()).build()
            .transcode2().subscribe(aBoolean -> {
                result[0] = aBoolean;
                countDownLatch.countDown();
            }, throwable -> {
                throwable.printStackTrace();
                countDownLatch.countDown();
            });
        try {
            // Blocks the calling thread until either subscriber branch counts down, so callers
            // must not be on the main thread.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    public final void imageToVideo(@NonNull InputMultiVideoComponent component, TaskCallback callback, InputBean inputBean, String resPath, File segmentsPath) {
        //图片合成的视频
        VideoEditOptions.getResAbsolutePath(resDir, "img_to_video_wtp_" + component.hashCode() + ".mp4");
        // The latch goes to VideoConvertListener; this method returns only once the count reaches
        // zero or the wait is interrupted.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        ImageVideoEncoder encoder = new ImageVideoEncoder(appContext);
        encoder.setFrameRate(30.0F);
        encoder.setListener(new VideoConvertListener(this, countDownLatch));
        // Duration and size are read from the file already at segmentsPath, the template's
        // segment, before the encoder is set to write to that same path.
        MediaInfo mediaInfo = MediaInfoReader.getMediaInfo(segmentsPath.getAbsolutePath(), false);
        List<ImageClip> _extract_img_list = new ArrayList<>();
        float duration = (float) mediaInfo.duration;
        // One clip shows the picked image for the whole probed duration at the fixed 30 fps.
        _extract_img_list.add(new ImageClip(resPath, duration));
        encoder.setImages(_extract_img_list);
        encoder.setVideoSize(mediaInfo.width, mediaInfo.height);
        encoder.setOutputPath(segmentsPath.getAbsolutePath());
        encoder.start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
