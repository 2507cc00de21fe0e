/*
 * Copies the video chosen for a component over the template's resource file at rootDir plus the
 * bean's path, then forwards to the next handler. Copy failures go to onError with a suffix that
 * marks the cause.
 */
package app.videoedit.input;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import app.media2.FileUtil2;
import app.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 输入视频任务处理器
 */
public class VideoTaskHandler extends InputHandler<InputVideoComponent> {
	/**
	 * Both fields are set only from outside; rootDir is needed on every call that has a video, and
	 * appContext only for error text.
	 */
	public String rootDir;
	public Context appContext;

	@Override
	public void process(@NonNull InputVideoComponent component, TaskCallback callback) {
		InputBean bean = component.getBean();
		String video = component.getVideoPath();
		// With no chosen video, the template's own file at the target path is left as it is.
		if (video == null) {
			//无需处理，进入下一个任务
			forward(component, callback);
			return;
		}
		String resPath = VideoEditOptions.getResAbsolutePath(rootDir, bean.path);
		File targetFile = new File(resPath);
		// Removes the old file or directory at the target path before copying.
		FileUtils.deleteRecursively(targetFile);
		try {
			FileUtil2.copyFile(new File(video), targetFile);
			forward(component, callback);
		} catch (FileNotFoundException e) {
			String error = appContext.getString(R.string.video_ex_copy_video_fail) + "(1)";
			callback.onError(component, new VideoEditException(error, e));
		} catch (IOException e) {
			String error = appContext.getString(R.string.video_ex_copy_video_fail) + "(2)";
			callback.onError(component, new VideoEditException(error, e));
		} catch (Exception e) {
			String error = appContext.getString(R.string.video_ex_copy_video_fail) + "(3)";
			callback.onError(component, new VideoEditException(error, e));
		}
	}
}
