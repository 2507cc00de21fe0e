package app.concurrent;

/**
 * 三参的 consumer 线程包装类，自动将 consumer 与相应的参数传递给当前的 runable 实现
 */
public final class TriConsumerRunnable implements Runnable {

    public ThreadUtils.TriConsumer consumer;
    public Object value1;
    public Object value2;
    public Object value3;

    @Override
    public void run() {
        consumer.accept(value1, value2, value3);
    }
}
