/*
 * Validates edit options and the resource folders before the edit fragment is created.
 * createFragment runs checkOptions first, so the input resource path is known to be non-empty,
 * then checkResourceDirs, and creates a VideoEditFragment only when both pass. Each failed check
 * throws a VideoEditException carrying a localized message and a technical detail.
 */
package app.preview;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.VideoEditException;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import java.io.File;

public class VideoEditValidator {
    public static void checkResourceDirs(Context context, VideoEditOptions options) throws VideoEditException {
        // The suffixes (1) to (5) tell the folder failures apart while sharing one localized
        // message.
        File file = new File(options.inputResourcePath);
        if (!file.exists()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(1)",
                    "inputResourcePath:" + options.inputResourcePath + " is not exist.");
        }
        if (!file.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(2)",
                    "requires directory, but it's file." + options.inputResourcePath);
        }
        String[] files = file.list();
        // list gives null when the folder cannot be read; both that case and zero entries fail
        // with (3).
        if (files == null || files.length <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(3)", "inputResourcePath:" + options.inputResourcePath + " has no file.");
        }
        // The font folder only has to exist and be a folder, and it may be empty.
        file = new File(options.fontResourcePath);
        if (!file.exists()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(4)", "fontResourcePath:" + options.fontResourcePath + " is not exist.");
        }
        if (!file.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(5)", "requires directory, but it's file." + options.fontResourcePath);
        }
    }

    public static void checkOptions(Context context, VideoEditOptions options) throws VideoEditException {
        //校验参数
        if (options == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error1), "VideoEditOptions can not be null!");
        }
        // For the two paths an empty string is rejected like null, while inputBeanList may be
        // empty but not null.
        if (options.inputResourcePath == null || options.inputResourcePath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error2), "VideoEditOptions.inputResourcePath can not be null!");
        }
        if (options.outputVideoPath == null || options.outputVideoPath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error3), "VideoEditOptions.outputVideoPath can not be null!");
        }
        if (options.inputBeanList == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error4), "VideoEditOptions.inputListBean can not be null!");
        }
        if (options.videoInputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error5), "VideoEditOptions.videoInputBean can not be null!");
        }
        // Only videoPath is required to be non-null, so it may still be empty.
        if (options.videoInputBean.videoPath == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error6), "VideoEditOptions.videoInputBean.videoPath can not be null!");
        }
        // Either a single or a multi video effect is enough; only both missing fails.
        if (options.videoInputBean.videoEffect == null && options.videoInputBean.multiVideoEffect == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error7), "VideoEditOptions.videoInputBean.videoEffect can not be null!");
        }

        if (options.videoOutputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error8), "VideoEditOptions.videoOutputBean can not be null!");
        }
    }


    public static Fragment createFragment(Context context, @androidx.annotation.NonNull VideoEditOptions options) throws VideoEditException {
        // The options check has to run first, because checkResourceDirs reads option fields
        // without null checks.
        VideoEditValidator.checkOptions(context, options);
        VideoEditValidator.checkResourceDirs(context, options);
        return VideoEditFragment.newInstance(options);
    }
}
