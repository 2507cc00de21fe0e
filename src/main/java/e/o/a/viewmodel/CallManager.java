/*
 * Starts Rx calls on behalf of a view model and keeps them in a pool so they can be cancelled
 * together. Each enqueue wraps the source in a RepositoryCall, pools it before subscribing, and
 * returns it as a CancelableCall. cancelAll cancels every pooled call and empties the pool.
 */
package e.o.a.viewmodel;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理ViewModel中发起的调用，在ViewModel销毁时统一取消
 */
public class CallManager {

    public CallPool pool = new CallPool();

    /**
     * 触发一个带Rx回调的调用
     */
    public <T> CancelableCall enqueue(Observable<T> source, CallResultCallback<T> callback) {
        RepositoryCall<T> call = new RepositoryCall<>(source);
        pool.add(call);
        call.enqueue(callback);
        return call;
    }

    /**
     * 触发一个带Rx回调的调用
     */
    public <T> CancelableCall enqueue(Single<T> source, CallResultCallback<T> callback) {
        RepositoryCall<T> call = new RepositoryCall<>(source);
        pool.add(call);
        call.enqueue(callback);
        return call;
    }

    public void cancelAll() {
        pool.cancelAll();
    }

    /**
     * 缓存池，里面是暂存的调用
     */
    private static class CallPool {

        /**
         * A pruning threshold, not a cap: once five or more calls are held, finished or cancelled
         * ones are removed before adding, so with five live calls a new one makes six.
         */
        private final static int Limit = 5;

        public List<RepositoryCall> calls;

        public CallPool() {
        }

        // 添加一个请求
        public void add(RepositoryCall call) {
            if (call == null) return;

            if (calls == null) {
                synchronized (this) {
                    if (calls == null) {
                        calls = new LinkedList<>();
                    }
                }
            }

            if (calls.size() >= Limit) {
                synchronized (this) {
                    for (Iterator<RepositoryCall> iter = calls.iterator(); iter.hasNext();) {
                        RepositoryCall item = iter.next();
                        if (item.isDone()) {
                            iter.remove();
                        }
                    }
                }
            }

            synchronized (this) {
                calls.add(call);
            }
        }

        public void cancelAll() {
            if (calls == null) return;

            synchronized (this) {
                for (RepositoryCall call : calls) {
                    call.cancel();
                }
                // Cleared after cancelling, so cancelled calls are not retained and later enqueue
                // calls can reuse the pool.
                calls.clear();
            }
        }

    }

}
