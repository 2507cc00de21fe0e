package app.gslb.core.dns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import app.gslb.core.log.DnsLogger;

/**
 * Lookups through the system resolver (IPv4 addresses only).
 */
public final class LocalDnsCache {

    private LocalDnsCache() {
    }

    /** The host's record, or null when the system resolver has no IPv4 address for it. */
    public static DnsRecord resolve(String host) {
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    ips.add(address.getHostAddress());
                }
            }
            if (ips.isEmpty()) {
                return null;
            }
            DnsRecord record = new DnsRecord();
            record.setHost(host);
            record.setIps(ips);
            return record;
        } catch (Exception e) {
            DnsLogger.warn("local resolve " + host + " failed: " + e.getMessage());
            return null;
        }
    }
}
