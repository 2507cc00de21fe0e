package e.o.a.viewmodel;

import android.app.Application;

import e.o.a.repository.Repo;
import e.o.a.repository.RepositoryManager;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * 支持仓库的ViewModel，并提供回调能力
 */
public class RepositoryCallViewModel extends androidx.lifecycle.AndroidViewModel {

    public RepositoryCallViewModel(Application application) {
        super(application);
    }

    /**
     * 获取指定类型的仓库
     *
     * @param type 仓库接口，继承Repo
     */
    public <T extends Repo> T getRepository2(Class<T> type) {
        // Goes through RepositoryManager, so every view model shares one instance per repository
        // class.
        return RepositoryManager.getRepository(type);
    }

    public CallManager callManager = new CallManager();

    /**
     * Cancels all pooled calls before the superclass onCleared(), so RepositoryCall.deliver drops any
     * later results.
     */
    @Override
    public void onCleared() {
        callManager.cancelAll();
        super.onCleared();
    }

    /**
     * 触发一个带Rx回调的调用
     *
     * @param source 流
     * @param callback 回调
     * @return CancelableCall 对象
     */
    public <T> CancelableCall enqueue(Observable<T> source, @Nullable CallResultCallback<T> callback) {
        return callManager.enqueue(source, callback);
    }

    /**
     * 触发一个带Rx回调的调用
     */
    public <T> CancelableCall enqueue(Single<T> source, @Nullable CallResultCallback<T> callback) {
        return callManager.enqueue(source, callback);
    }

}
