package app.concurrent;

/**
 * Passes the stored value to the consumer when run.
 */
public final class ConsumerRunnable implements Runnable {

    public final ThreadUtils.Consumer consumer;
    public final Object value;

    public ConsumerRunnable(ThreadUtils.Consumer consumer, Object value) {
        this.consumer = consumer;
        this.value = value;
    }

    @Override
    public void run() {
        consumer.accept(value);
    }
}
