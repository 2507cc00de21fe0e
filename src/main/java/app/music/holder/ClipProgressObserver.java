/*
 * Observer for clip progress that drives a fragment's progress dialog and closes the fragment when
 * clipping finishes. onSubscribe hands the Disposable to the fragment, and each onNext moves the
 * dialog's progress. Both terminal events dismiss the fragment if it is still added and then
 * release its music action listener. Only onComplete reports the result to that listener; onError
 * shows a failure toast instead.
 */
package app.music.holder;

import com.bi.musicstore.R;
import com.bi.musicstore.music.ui.MusicClipCompoent;

import app.ui.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ClipProgressObserver implements Observer<Float> {

  public final MusicClipCompoent clipFragment;

  public ClipProgressObserver(MusicClipCompoent clipFragment) {
    this.clipFragment = clipFragment;
  }

  @Override public void onError(Throwable e) {
    ToastUtil.show(R.string.crop_music_fail);
    if (MusicClipCompoent.getProgressDialog(clipFragment) != null && MusicClipCompoent.getProgressDialog(clipFragment).isAdded()) {
      MusicClipCompoent.getProgressDialog(clipFragment).dismiss();
    }
    if (clipFragment.isAdded()) clipFragment.dismiss();
    MusicClipCompoent.callReleaseMusicActionListener(clipFragment);
  }

  @Override public void onComplete() {
    MusicClipCompoent.callResetProgressDialog(clipFragment);
    // Arguments must be non-null here; a missing tab_id reads as 0.
    int tabId = clipFragment.getArguments().getInt("tab_id", 0);
    // Integer division turns milliseconds into whole seconds and truncates, so 95,500 becomes 95.
    int localDuration = MusicClipCompoent.getMusicDuration(clipFragment) / 1000;
    if (MusicClipCompoent.getMusicActionListener(clipFragment) != null) {
      MusicClipCompoent.getMusicActionListener(clipFragment).onMusicProgress(MusicClipCompoent.getMusicInfo(clipFragment), MusicClipCompoent.getCurrentPosition(clipFragment), localDuration, tabId);
    }
    if (clipFragment.isAdded()) clipFragment.dismiss();
    MusicClipCompoent.callReleaseMusicActionListener(clipFragment);
  }

  @Override public void onSubscribe(Disposable d) {
    MusicClipCompoent.setClipDisposable(clipFragment, d);
  }

  @Override public void onNext(Float progress) {
    if (MusicClipCompoent.getProgressDialog(clipFragment) != null && MusicClipCompoent.getProgressDialog(clipFragment).isAdded()) {
      MusicClipCompoent.getProgressDialog(clipFragment).setProgress(progress);
    }
  }
}
