/*
 * An RxJava string consumer with an empty accept body; the fragment given to the constructor is
 * kept but not read here.
 */
package app.preview;

import com.yy.bi.videoeditor.VideoEditFragment;

import io.reactivex.functions.Consumer;

// 忽略收到的结果
public class NoopStringConsumer implements Consumer<String> {

    public final VideoEditFragment fragment;

    public NoopStringConsumer(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(String o) throws Exception {

    }
}
