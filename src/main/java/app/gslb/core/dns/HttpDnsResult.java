package app.gslb.core.dns;

import java.util.LinkedHashMap;
import java.util.Map;

import app.network2.NetStateInfo;

/**
 * An HttpDNS server's answer: its status (0 every host answered, 6 some hosts have no address,
 * -1 unread), the records by host, the server's config and the network it was asked on.
 */
public class HttpDnsResult {

    private int status = -1;
    private final Map<String, DnsRecord> records = new LinkedHashMap<>();
    private final Config config = new Config();
    private NetStateInfo netStateInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<String, DnsRecord> getRecords() {
        return records;
    }

    public Config getConfig() {
        return config;
    }

    public NetStateInfo getNetStateInfo() {
        return netStateInfo;
    }

    public void setNetStateInfo(NetStateInfo netStateInfo) {
        this.netStateInfo = netStateInfo;
    }

    /** What the server asks of the client: whether to report query times, and its server list. */
    public static class Config {
        boolean report;
        String serverInfo = "";

        public boolean needReport() {
            return report;
        }

        public String getServerInfo() {
            return serverInfo;
        }
    }
}
