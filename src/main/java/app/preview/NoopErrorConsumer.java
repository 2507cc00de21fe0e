/*
 * An RxJava consumer whose accept body is empty, so a received Throwable goes nowhere; the
 * fragment given to the constructor is only stored.
 */
package app.preview;

import com.yy.bi.videoeditor.VideoEditFragment;

import io.reactivex.functions.Consumer;

// 忽略收到的错误
public class NoopErrorConsumer implements Consumer<Throwable> {
    public final VideoEditFragment fragment;

    public NoopErrorConsumer(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {

    }
}
