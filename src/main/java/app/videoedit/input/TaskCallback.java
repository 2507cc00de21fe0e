/*
 * Callbacks through which an input handler reports the start, result, error and cancellation of
 * its task.
 */
package app.videoedit.input;

import com.bi.baseapi.media.VideoEditException;

/**
 * 输入任务执行回调
 */
public interface TaskCallback {
	/**
	 * 任务开始
	 */
	void onStart();

	/**
	 * 任务完成
	 */
	void onResult(InputComponent component, InputHandler handler, boolean noInputRequired);
	/**
	 * 任务出错
	 */
	void onError(InputComponent component, VideoEditException e);

	/**
	 * 任务被取消了
	 */
	void onCancel();

	/**
	 * Reports whether the task has been cancelled.
	 */
	boolean isCanceled();
}
