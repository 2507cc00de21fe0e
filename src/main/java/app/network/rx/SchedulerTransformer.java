package app.network.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx异步请求辅助类
 */
public final class SchedulerTransformer implements ObservableTransformer {
    /**
     * Subscribes upstream on Schedulers.io() and delivers every result on the Android main thread.
     */
    @Override
    public ObservableSource apply(Observable upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
