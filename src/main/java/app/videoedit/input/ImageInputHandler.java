/*
 * One step of the input-processing chain for video inputs. With no path on the component, it just
 * forwards. Otherwise it deletes whatever is at the bean's output path. An .mp4 path is copied
 * there directly. Any other path is converted by FFmpeg into a temporary mp4, which
 * ImageInputConvertListener copies to the output when the job ends. The FFmpeg helper is created
 * lazily, shared through mediaEditor, and released by that listener on end or error.
 */
package app.videoedit.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import app.media2.FFmpegHelper;
import app.media2.FileUtil2;
import app.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageInputHandler extends InputHandler<VideoInputComponent> {
    public FFmpegHelper mediaEditor;
    public Context context;
    public String appDir;
    /**
     * Bound to the main looper. ImageInputConvertListener posts its end and error work here.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public ImageInputHandler(Context context, String appDir) {
        // Only the application context is kept. It is used to load the error strings in copyVideo.
        this.context = context.getApplicationContext();
        this.appDir = appDir;
    }

    @Override
    public void process(@NonNull VideoInputComponent component, TaskCallback callback) {
        InputBean bean = component.getBean();
        String videoPath = component.getVideoPath();

        if (videoPath == null) {
            forward(component, callback);
            return;
        }

        File outputFile = new File(VideoEditOptions.getResAbsolutePath(appDir, bean.path));
        // Clears any earlier result, so that if the new copy or conversion fails, the old output
        // is not left at the path.
        FileUtils.deleteRecursively(outputFile);

        if (this.isVideoPath(videoPath)) {
            copyVideo(component, callback, bean, videoPath, outputFile);
        } else {
            convertImage(component, callback, bean, videoPath, outputFile);
        }
    }

    public final boolean isVideoPath(String localPath) {
        // Decided by extension only: clip.MP4 is true and clip.mov is false.
        return localPath != null && localPath.toLowerCase().endsWith(".mp4");
    }

    public final void convertImage(@NonNull final VideoInputComponent component, TaskCallback callback, InputBean bean, String sourcePath, File outputFile) {
        if (mediaEditor == null) {
            mediaEditor = new FFmpegHelper();
        }
        // The temporary name includes the component's hashCode, so for example hash 12345 gives
        // img_to_video_wtp_12345.mp4.
        String tempVideoPath = VideoEditOptions.getResAbsolutePath(appDir, "img_to_video_wtp_" + component.hashCode() + ".mp4");
        mediaEditor.setMediaListener(new ImageInputConvertListener(this, callback, component, bean, tempVideoPath, outputFile));
        // The bean's width, height and maxLength are passed to the conversion. Its result arrives
        // in the listener set above.
        mediaEditor.imageToVideo(sourcePath, bean.width, bean.height, bean.maxLength, tempVideoPath);
    }

    public final void copyVideo(@NonNull final VideoInputComponent component, TaskCallback callback, InputBean bean, String sourcePath, File outputFile) {
        try {
            // The chain continues only after a successful copy. Suffix (1) marks a missing file,
            // (2) another I/O error and (3) anything else. FileNotFoundException must be caught
            // before IOException because it is a subclass.
            FileUtil2.copyFile(new File(sourcePath), outputFile);
            forward(component, callback);
        } catch (FileNotFoundException e) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }
}
