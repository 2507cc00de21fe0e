package com.yy.mobile.http.dnsparser;

import java.util.regex.Pattern;

/**
 * Tells which host names have to be turned into addresses by a DNS lookup.
 */
public final class DnsParser {

    private static final Pattern IPV4 = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");

    private DnsParser() {
    }

    /**
     * True for a host name; false for an empty one or an address literal (IPv4, or IPv6 with ':'),
     * which needs no lookup.
     */
    public static boolean needsConvertOnly(String host) {
        return host != null && !host.isEmpty() && !IPV4.matcher(host).matches() && host.indexOf(':') < 0;
    }
}
