/*
 * Writes a lyric component's cached lyric list back to its resource file as JSON, then forwards to
 * the next handler. Write failures are only logged, so the chain continues either way.
 */
package app.videoedit.input;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import app.common.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import log.util.KLog;

/**
 * 输入歌词任务处理器
 */
public class LyricJsonHandler extends InputHandler<LyricInputTask> {

	public Context appContext;

	public String rootDir;

	public LyricJsonHandler(Context appContext, String rootDir) {
		this.appContext = appContext.getApplicationContext();
		this.rootDir = rootDir;
	}

	@Override
	public void process(@NonNull LyricInputTask component, TaskCallback callback) {
		InputBean bean = component.getBean();
		String newValue = component.getInputText();
		String path = VideoEditOptions.getResAbsolutePath(rootDir, bean.path);

		// Only a null input text skips the write.
		if (newValue == null) {
			KLog.warn("VideoEditorAPI", "InputStringHandler 用户没输入内容");
			forward(component, callback);
			return;
		}
		//把最新的歌词变为json，然后写回到
		String json = GsonUtils.toJson(component.loadLyrics());
		FileOutputStream stream = null;
		try {
			File targetFile = new File(path);
			stream = new FileOutputStream(targetFile);
			// getBytes encodes with the platform default charset.
			stream.write(json.getBytes());
			stream.close();
		} catch (IOException e) {
			KLog.errorWithCause("InputLyricStringHandler", "handleBySelf save json fail", e);
		} finally {
			// Closes the stream again in case write threw; closing a FileOutputStream that is
			// already closed has no effect.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}
		forward(component, callback);
	}

}
