package app.network.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Rx异步请求辅助类
 */
public class RxHelper {

    public static void initErrorHandler() {
        // Installs RxErrorHandler only when RxJavaPlugins.getErrorHandler() is null and
        // RxJavaPlugins.isLockdown() is false.
        if ((RxJavaPlugins.getErrorHandler() == null) && (!RxJavaPlugins.isLockdown())) {
            RxJavaPlugins.setErrorHandler(new RxErrorHandler());
        }
    }

    /**
     * @param rxTask {@link RxTask} 任务
     * @param <T>    Tasks' type
     */
    public static <T> void execute(RxTask<T> rxTask) {
        executeDelayed(rxTask, 0);
    }

    public static <T> void executeDelayed(RxTask<T> rxTask, long delay) {
        // Delay is in milliseconds.
        executeWithDelay(rxTask, delay, TimeUnit.MILLISECONDS);
    }

    public static <T> void executeWithDelay(RxTask<T> rxTask, long delay, TimeUnit unit) {
        // onStart runs before the switch to the main thread, and onComplete runs after it. The
        // task gets the disposable, so rxTask.dispose() can cancel during the delay.
        Observable.just(rxTask)
                .delay(delay, unit)
                .doOnNext(new StartTaskConsumer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new TaskDisposableConsumer(rxTask))
                .subscribe(new CompleteConsumer(), new ErrorLogConsumer());
    }


    /**
     * Net Request Transformer for ensure thread scheduling
     *
     * @param <T> Observable Type
     * @return {@link ObservableTransformer}
     */
    public static <T> ObservableTransformer<T, T> schedulerTransformer() {
        return new SchedulerTransformer();
    }

}
