package app.network.rx;

import g.b.Observable;
import g.b.ObservableSource;
import g.b.ObservableTransformer;
import g.b.a.b.AndroidSchedulers;
import g.b.m.Schedulers;

/**
 * Rx异步请求辅助类
 */
public final class SchedulerTransformer implements ObservableTransformer {
    /**
     * Subscribes upstream on Schedulers.b() and delivers every result on the Android main thread.
     */
    @Override
    public ObservableSource apply(Observable upstream) {
        return upstream
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
