package app.gslb.core.stat;

/** The time one HttpDNS server took to answer. */
public class DnsQueryStat {

    private String serverIp;
    private long timeSpent;

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }
}
