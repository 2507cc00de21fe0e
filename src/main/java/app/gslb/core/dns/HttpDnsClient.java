/*
 * Two static steps with no shared state: query fetches the raw answer over HttpURLConnection, and
 * parseResult fills an HttpDnsResult that the caller supplies. The caller passes element 1 of
 * query's array (the body) to parseResult. Neither step throws. Both log through DnsLogger; query
 * returns null on failure, and parseResult keeps whatever it read before the failure.
 */
package app.gslb.core.dns;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import app.gslb.core.log.DnsLogger;

/**
 * Asks an HttpDNS server for hosts: GET http(s)://server/dns?host=a,b answers
 * {"s": status, "dns": {host: {"ips": [...], "ttl": seconds, "extra": ...}}, "rpt": 0|1, "srv": servers}.
 */
public final class HttpDnsClient {

    /**
     * Used for the connect and again for each read, so one query can wait longer than this in all.
     */
    private static final int TIMEOUT_MS = 5000;

    private HttpDnsClient() {
    }

    /**
     * Sends the query to serverIp (host[:port]); answers {http code, body}, or null when the request
     * fails or the server does not answer 200. With https, the certificate is checked against
     * sniHost when given (the server is addressed by IP).
     */
    public static String[] query(String[] hosts, String serverIp, boolean ipv6, boolean isHttps, final String sniHost) {
        HttpURLConnection conn = null;
        try {
            // {"a.com", "b.com"} joins to "a.com,b.com", which is sent encoded as a.com%2Cb.com.
            // An empty array sends an empty host value.
            StringBuilder names = new StringBuilder();
            for (String host : hosts) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(host);
            }
            URL url = new URL((isHttps ? "https://" : "http://") + serverIp + "/dns?host="
                    + URLEncoder.encode(names.toString(), "UTF-8") + (ipv6 ? "&type=6" : ""));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // The lambda ignores h, the IP taken from the URL, and runs the default verifier
            // against sniHost instead. Without sniHost the default check applies.
            if (conn instanceof HttpsURLConnection && sniHost != null) {
                ((HttpsURLConnection) conn).setHostnameVerifier((h, session) ->
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(sniHost, session));
            }
            // The connection and request happen here; any I/O failure goes to the catch and yields
            // null.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                DnsLogger.warn("httpdns " + serverIp + " answered " + code);
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The code here can only be 200.
            return new String[]{String.valueOf(code), out.toString("UTF-8")};
        } catch (Exception e) {
            DnsLogger.warn("httpdns " + serverIp + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Reads an answer body into result; a body that is not the server's JSON leaves status -1. */
    public static void parseResult(String body, HttpDnsResult result) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject dns = json.optJSONObject("dns");
            if (dns != null) {
                for (Iterator<String> it = dns.keys(); it.hasNext(); ) {
                    String host = it.next();
                    // A host whose value is not an object throws, and the hosts after it are
                    // skipped.
                    JSONObject entry = dns.getJSONObject(host);
                    DnsRecord record = new DnsRecord();
                    record.setHost(host);
                    JSONArray ips = entry.optJSONArray("ips");
                    // A missing ips array leaves the record with an empty list.
                    for (int i = 0; ips != null && i < ips.length(); i++) {
                        record.getIps().add(ips.getString(i));
                    }
                    // A missing ttl reads as 0, and a missing extra as null.
                    record.setTtl(entry.optInt("ttl", 0));
                    record.setExtra(entry.optString("extra", null));
                    result.getRecords().put(host, record);
                }
            }
            // Reporting is on only when rpt is exactly 1.
            result.getConfig().report = json.optInt("rpt", 0) == 1;
            result.getConfig().serverInfo = json.optString("srv", "");
            // getInt throws when s is missing. Because the status is set last, any earlier failure
            // leaves it at -1, but the records and config already read stay in result.
            result.setStatus(json.getInt("s"));
        } catch (Exception e) {
            DnsLogger.warn("httpdns answer unreadable: " + e.getMessage());
        }
    }
}
