/*
 * Bridges media processing callbacks into an RxJava emitter: progress values become onNext items,
 * the end becomes onComplete, and an error becomes onError with the description as its message.
 */
package app.music.holder;

import com.bi.musicstore.music.ui.MusicClipCompoent;

import media.process.MediaListener;

import io.reactivex.ObservableEmitter;

public class ClipEventListener implements MediaListener {
  public final MusicClipCompoent clipFragment;
  public final ObservableEmitter emitter;

  public ClipEventListener(MusicClipCompoent clipFragment, ObservableEmitter emitter) {
    this.clipFragment = clipFragment;
    this.emitter = emitter;
  }

  @Override
  public void onError(int code, String desc) {

    if (null != emitter) {
      // A disposed emitter would pass the error to RxJavaPlugins' global handler instead of a
      // subscriber, so it is skipped.
      if (!emitter.isDisposed()) {
        emitter.onError(new Exception(desc));
      }
    }
  }

  @Override
  public void onExtraInfo(int code, String desc) {

  }

  @Override
  public void onProgress(float progress) {
    emitter.onNext(progress);
  }

  @Override
  public void onEnd() {

    emitter.onComplete();
  }
}
