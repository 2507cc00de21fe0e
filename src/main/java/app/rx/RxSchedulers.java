package app.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The schedulers the app's streams use.
 */
public class RxSchedulers {

    /**
     * Where results are observed: the main thread, so they may touch views.
     */
    public static Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
