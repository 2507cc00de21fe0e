/*
 * Transcodes each picked video into its slot of a multi-video template, then posts
 * VideoCompletionTask to the main thread. Slots are matched to Uris by index, and slots past the
 * end of the list are skipped. Completion is posted only after the loop has made every
 * transcodeSegment call.
 */
package app.videoedit.input;

import com.bi.baseapi.media.UriResource;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.List;

public class VideoProcessTask implements Runnable {
    public final MultiVideoInputHandler handler;

    public final InputBean bean;
    public final List uris;
    public final InputMultiVideoComponent component;
    public final TaskCallback callback;
    public final long startTime;

    public VideoProcessTask(MultiVideoInputHandler handler, InputBean bean, List uris, InputMultiVideoComponent component, TaskCallback callback, long startTime) {
        this.handler = handler;
        this.bean = bean;
        this.uris = uris;
        this.component = component;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        for (int i = 0; i < bean.multiPath.size(); i++) {
            if (i < uris.size()) {
                MultiVideoInputHandler.transcodeSegment(handler, this.component, callback, i, ((UriResource) uris.get(i)).getUri().getPath());
            }
        }
        YYTaskExecutor.postToMainThread(new VideoCompletionTask(this));
    }
}
