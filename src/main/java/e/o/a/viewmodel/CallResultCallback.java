package e.o.a.viewmodel;

/**
 * 回调接口, 数据有可能来自多个数据源(例如来自缓存和网络), 需要每个数据单独回调
 */
public interface CallResultCallback<T> {

    /**
     * May run several times per call, once per emitted value or error.
     */
    void onResult(CallResult<T> result);

}
