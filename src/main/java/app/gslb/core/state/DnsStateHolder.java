package app.gslb.core.state;

/** Whether the HttpDNS servers answered the last check (they are asked again once they do). */
public class DnsStateHolder {

    private static final DnsStateHolder INSTANCE = new DnsStateHolder();

    private volatile boolean serverAvailable = true;

    public static DnsStateHolder getInstance() {
        return INSTANCE;
    }

    public boolean isServerAvailable() {
        return serverAvailable;
    }

    public void setServerAvailable(boolean available) {
        serverAvailable = available;
    }
}
