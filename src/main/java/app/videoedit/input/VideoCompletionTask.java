/*
 * Runs after a VideoProcessTask: reports the edit duration, closes the loading dialog, then
 * forwards component and callback.
 */
package app.videoedit.input;

public class VideoCompletionTask implements Runnable {
    public final VideoProcessTask task;
    
    public VideoCompletionTask(VideoProcessTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MultiVideoInputHandler.reportEditDuration(task.handler, task.component, task.startTime);
        task.component.dismissLoading();
        task.handler.forward(task.component, task.callback);
    }
}
