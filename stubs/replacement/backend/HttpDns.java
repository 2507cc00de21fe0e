// Replacement for the GSLB HttpDNS server (part of the replacement backend): GET /dns?host=a,b.
package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Answers {"s": status, "dns": {host: {"ips": [...], "ttl": 300}}, "rpt": 0, "srv": ""}: the app's
 * placeholder hosts (*.example) are this machine (127.0.0.1), other hosts go to this machine's
 * resolver. Status 0 when every host has an address, 6 when some have none (their ips are empty).
 */
final class HttpDns {

    static final int TTL_SECONDS = 300;

    private HttpDns() {
    }

    static JsonObject answer(String hostList) {
        JsonObject dns = new JsonObject();
        int status = 0;
        for (String host : hostList.split(",")) {
            if (host.isEmpty()) {
                continue;
            }
            JsonArray ips = new JsonArray();
            if (host.endsWith(".example")) {
                ips.add("127.0.0.1");
            } else {
                try {
                    for (InetAddress a : InetAddress.getAllByName(host)) {
                        if (a instanceof Inet4Address) {
                            ips.add(a.getHostAddress());
                        }
                    }
                } catch (Exception e) {
                    // no address: an empty list
                }
            }
            if (ips.size() == 0) {
                status = 6;
            }
            JsonObject entry = new JsonObject();
            entry.add("ips", ips);
            entry.addProperty("ttl", TTL_SECONDS);
            dns.add(host, entry);
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("s", status);
        rsp.add("dns", dns);
        rsp.addProperty("rpt", 0);
        rsp.addProperty("srv", "");
        return rsp;
    }
}
