package app.gslb.core.dns;

import java.util.ArrayList;
import java.util.List;

/**
 * One host's answer: its IPv4 addresses, time to live (seconds), when it expires (ms since the
 * epoch), the network type it was got on and the extra data the HttpDNS server sent with it.
 */
public class DnsRecord {

    private String host;
    private List<String> ips = new ArrayList<>();
    private int ttl;
    private long expireTime;
    private int networkType;
    private String extra;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Copies every field into target (the IP list as a new list). */
    public void copyTo(DnsRecord target) {
        target.host = host;
        target.ips = new ArrayList<>(ips);
        target.ttl = ttl;
        target.expireTime = expireTime;
        target.networkType = networkType;
        target.extra = extra;
    }
}
