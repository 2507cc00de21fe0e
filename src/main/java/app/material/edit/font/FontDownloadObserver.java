/*
 * Forwards a download's outcome to a VideoEditListener: any data, itself ignored, signals
 * completion, and a failure becomes an error wrapping the cause. The listener field must be set
 * first.
 */
package app.material.edit.font;

import android.util.Pair;

import com.bi.baseapi.media.VideoEditException;

import app.net.download.DownloadCallback;
import e.f.video.VideoEditListener;

public class FontDownloadObserver extends DownloadCallback<Pair<String, String>> {

    public VideoEditListener listener;

    @Override
    public void onData(Pair<String, String> data) {
        listener.onComplete();
    }

    @Override
    public void onFail(Throwable t) {
        listener.onError(new VideoEditException("下载语音数据失败", t));
    }

}
