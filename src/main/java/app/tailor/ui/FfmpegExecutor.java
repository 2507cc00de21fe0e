/*
 * Wraps the media executor so that a command runs as a cold Observable, which does nothing until
 * it is subscribed.
 */
package app.tailor.ui;

import com.zalsaza.mediarecord.MediaBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FfmpegExecutor extends MediaBase {

    public static boolean execute(FfmpegExecutor executor, String command) {
        return executor.executeCmd(command);
    }

    /**
     * The command runs on an io thread, and progress is delivered on the Android main thread.
     */
    public Observable<Float> toObservable(String command) {
        return Observable.create(new TaskSubscriber(this,  command))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
