package e.o.a.viewmodel;

/**
 * 调用对象
 */
public interface CancelableCall {

    /**
     * 取消调用, 注意回调是否会取消取决与调用内实现逻辑，
     * 一般遵循RxJava的传递机制，取消后不会再有任何回调过程
     */
    void cancel();

    /**
     * 当前请求是否被取消
     */
    boolean isCanceled();

}
