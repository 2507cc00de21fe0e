/*
 * Timer callback that runs DnsResolver.refresh on each scheduled tick, on the Timer's thread.
 */
package app.dns.task;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask {

    public final DnsResolver resolver;

    public RefreshTimerTask(DnsResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        DnsResolver.refresh(this.resolver);
    }
}
