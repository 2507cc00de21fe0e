package app.gslb.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.gslb.core.log.DnsLogger;

/**
 * Runs the HttpDNS operations on a pool of daemon threads.
 */
public class OperExecutor {

    /** One operation; oper is its name. */
    public interface OperTask {
        void handleOper(String oper);
    }

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gslb-oper");
        t.setDaemon(true);
        return t;
    });

    public void addTask(final String oper, final OperTask task) {
        pool.execute(() -> {
            try {
                task.handleOper(oper);
            } catch (Throwable t) {
                DnsLogger.logException(t);
            }
        });
    }
}
